/*
 * Tests the image viewer plugin's upload over its method channel, against an OssServer started on
 * a free port with one bucket, photos. Each upload first sends holdBaseInfo with the bucket,
 * endpoint and auth URL, then uploadImage with a file path and object name, and returns the
 * reply's value. One test checks that the answered URL serves the uploaded bytes; the other checks
 * that three failing inputs each get an empty map.
 */
package com.example.zczy_image_viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.crm.Dart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import standin.aliyun.OssServer;

@RunWith(RobolectricTestRunner.class)
public class ZczyImageViewerPluginTest {
    private OssServer oss;
    private Dart dart;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; url() then gives its base for the endpoint and
        // the /sts auth path.
        oss = OssServer.start(0, "photos");
        dart = new Dart();
    }

    @After
    public void stop() {
        oss.stop();
    }

    private Object upload(String bucket, String path, String name) {
        Map<String, String> base = new HashMap<>();
        base.put("bucketName", bucket);
        base.put("endPoint", oss.url());
        base.put("authServerUrl", oss.url() + "/sts");
        assertEquals("success", dart.await(dart.call("zczy_image_viewer", "holdBaseInfo", base), 1000).kind);
        Map<String, String> args = new HashMap<>();
        args.put("imagePath", path);
        args.put("fileName", name);
        // Returns the reply's value whatever its kind, so callers compare the value itself and an
        // error reply fails their checks.
        return dart.await(dart.call("zczy_image_viewer", "uploadImage", args), 30000).value;
    }

    @Test
    public void uploadsToTheHeldBucketAndAnswersAUrlThatDownloadsTheSameBytes() throws Exception {
        byte[] bytes = new byte[200_000];
        // A fixed seed makes the 200,000 bytes the same on every run; the object name has a folder
        // part and a space, so the round trip also covers those in the key.
        new Random(6).nextBytes(bytes);
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), bytes);

        Map<?, ?> answer = (Map<?, ?>) upload("photos", file.getPath(), "2024/receipt 1.jpg");

        assertEquals("2024/receipt 1.jpg", answer.get("fileName"));
        try (InputStream in = new URL((String) answer.get("fileUrl")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void answersAnEmptyMapWhenTheFileIsMissingOrTheNameEmptyOrTheBucketUnknown() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertEquals(new HashMap<>(), upload("photos", file.getPath() + ".missing", "a.jpg"));
        assertEquals(new HashMap<>(), upload("photos", file.getPath(), ""));
        assertEquals(new HashMap<>(), upload("no-such-bucket", file.getPath(), "a.jpg"));
    }
}
