// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor, the engine's messenger. The Dart
// program is the host's part: whoever plays it (the start, a test) registers a DartSide to receive what Android sends,
// and calls dartCall to send a call to a channel's handler. As in the engine, both directions are delivered
// asynchronously on the main thread; a handler that throws answers error("error", message, null).
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** The Dart program's end: receives each call that Android sends with invokeMethod. */
    public interface DartSide {
        void onAndroidCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DartSide dartSide;

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        main.post(() -> {
            DartSide side = dartSide;
            if (side != null) side.onAndroidCall(channel, call, reply);
            else if (reply != null) reply.notImplemented();
        });
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }

    /** The Dart side calls {@code method} on {@code channel}; {@code reply} gets the Android handler's answer. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result reply) {
        main.post(() -> {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            if (handler == null) {
                reply.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            } catch (RuntimeException e) {
                reply.error("error", e.getMessage(), null);
            }
        });
    }
}
