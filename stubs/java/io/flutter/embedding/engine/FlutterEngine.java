// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine), a host program that can't be had here:
// it holds the messenger to the Dart program and the plugins attached to it. No Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return new PluginRegistry() {
            @Override
            public void add(FlutterPlugin plugin) {
                if (plugins.containsKey(plugin.getClass())) return;
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(binding);
            }

            @Override
            public boolean has(Class<? extends FlutterPlugin> pluginClass) {
                return plugins.containsKey(pluginClass);
            }
        };
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins.values()) plugin.onDetachedFromEngine(binding);
        plugins.clear();
    }
}
