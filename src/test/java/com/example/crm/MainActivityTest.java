/*
 * Starts MainActivity through the Dart helper. Checks that the image viewer plugin is registered
 * on its engine and that an unknown method on that plugin's channel gets notImplemented within a
 * second.
 */
package com.example.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.zczy_image_viewer.ZczyImageViewerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithPluginsAndAnswersUnknownMethodNotImplemented() {
        Dart dart = new Dart();
        assertTrue(dart.engine.getPlugins().has(ZczyImageViewerPlugin.class));
        assertEquals("notImplemented", dart.await(dart.call("zczy_image_viewer", "noSuchMethod", null), 1000).kind);
    }
}
