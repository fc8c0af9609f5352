/*
 * Hosts the Flutter engine as the app's Android activity, with an empty body.
 */
package com.example.crm;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
