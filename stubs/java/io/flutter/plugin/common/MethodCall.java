// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall (the Flutter embedding is a host program that
// can't be had here): a method name and its arguments, as the Dart side sent them.
package io.flutter.plugin.common;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
