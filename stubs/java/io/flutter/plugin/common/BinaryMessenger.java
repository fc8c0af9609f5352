// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: the link between the Android side and
// the Dart program. Messages travel as MethodCall objects; the engine's byte codec is not played.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Android side: the handler that receives the Dart side's calls on {@code channel} (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Android side: sends a call to the Dart side; {@code reply} (may be null) gets Dart's answer. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
