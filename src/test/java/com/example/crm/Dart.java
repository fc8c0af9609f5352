package com.example.crm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Plays the Dart program's side of the app for the start and the tests: starts MainActivity, sends calls on the
 * engine's channels, records the calls Android sends back, and launches and ends the activities that Android starts,
 * as the system would.
 */
public class Dart {
    public final ActivityController<MainActivity> main;
    public final FlutterEngine engine;
    /** Calls Android sent to Dart. */
    public final List<MethodCall> receivedCalls = new ArrayList<>();
    /**
     * Activities launched by pump, oldest first; finished ones are removed.
     */
    public final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Told of each call Android sends to Dart, on the main thread. */
    public Consumer<MethodCall> onAndroidCall = call -> { };

    public Dart() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        engine = main.get().getFlutterEngine();
        // Every message Android sends toward Dart is recorded first, then passed to onAndroidCall.
        engine.getDartExecutor().setDartSide((channel, call, reply) -> {
            receivedCalls.add(call);
            onAndroidCall.accept(call);
        });
    }

    /**
     * Sends one call from the Dart side; the returned Reply stays empty until Android answers.
     */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        engine.getDartExecutor().dartCall(channel, method, arguments, reply);
        return reply;
    }

    /** Runs the main thread and the activities until the reply comes or {@code millis} pass; the reply. */
    public Reply await(Reply reply, long millis) {
        // Deadline in wall-clock time; pump runs at least once even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        do {
            pump();
            if (reply.kind != null) break;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // One more pump after the reply or timeout runs work the answer itself posted.
        pump();
        return reply;
    }

    /** Runs what is due on the main thread, launches started activities and ends finished ones. */
    public void pump() {
        // At most 20 rounds, so activities that keep starting others cannot loop forever; it
        // returns early once a round changes nothing.
        for (int round = 0; round < 20; round++) {
            // Idles first so starts posted to the main thread are made before the queue is
            // drained.
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component name no class to build and are skipped.
                if (intent.getComponent() == null) continue;
                try {
                    Class<? extends Activity> cls =
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // setup() takes the activity through create, start and resume, with the
                    // started Intent.
                    running.add(Robolectric.buildActivity(cls, intent).setup());
                    changed = true;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The loop iterates over a copy because finished controllers are removed from running.
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    // Pause, stop, destroy: the order the system uses when ending a finishing
                    // activity.
                    c.pause().stop().destroy();
                    running.remove(c);
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    /**
     * The most recently launched running activity of the class, or null if none.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        for (int i = running.size() - 1; i >= 0; i--) {
            if (cls.isInstance(running.get(i).get())) return (T) running.get(i).get();
        }
        return null;
    }

    /** The Dart side's end of one call: what Android answered. */
    public static class Reply implements MethodChannel.Result {
        /**
         * Volatile because the answer may be written on another thread while await reads it.
         */
        public volatile String kind;
        public volatile Object value;

        @Override
        public void success(Object result) {
            value = result;
            // kind is written after value, so a reader that sees kind set also sees value.
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = errorCode + ": " + errorMessage;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            // For example "(no reply)", "notImplemented" or "error code: message".
            return kind == null ? "(no reply)" : kind + (value == null ? "" : " " + value);
        }
    }
}
