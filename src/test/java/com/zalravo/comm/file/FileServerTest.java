/*
 * Uploads files through the file server to a local OSS-compatible server, then reads each object
 * back with a separate SDK client to compare bytes. The tests cover renaming and caching, JPEG
 * compression with scaling and rotation, failure codes and crash reports, and multipart async
 * uploads. The same server object serves every test, and pointAtStandIn moves the upload settings
 * to it before each test. The listener callbacks are posted to the main looper, so the upload
 * helper idles that looper while it waits.
 */
package com.zalravo.comm.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.data.entity.FileData;
import com.zalravo.comm.http.entity.BaseRsp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.aliyun.OssServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileServerTest {
    /** One server per sandbox: the SDK client SUServer keeps holds the address of the first upload. */
    static OssServer oss;

    /** Points SUServer and the file cache at the loopback stand-in. */
    public static OssServer pointAtStandIn() throws Exception {
        // The server is created only on the first call and reused after that; later calls only
        // point the settings at it again.
        if (oss == null) oss = OssServer.start(0, "zczy");
        SUServer.endpoint = oss.url();
        SUServer.stsService = oss.url() + "/sts";
        SUServer.bucketName = "zczy";
        // Each call gets a fresh cache directory, so cached copies from one test cannot satisfy
        // another.
        File cache = Files.createTempDirectory("cache").toFile();
        AppCacheManager.putCache(AppCacheManager.CACHE_FILE, cache.getPath());
        return oss;
    }

    /** Runs FileServer.update with a listener; {file, objectKey, failure message} as it reached the main thread. */
    public static String[] upload(File file, boolean zip) throws Exception {
        String[] got = new String[3];
        FileServer.build().update(file, new IFileServer.OnFileUploaderListener() {
            @Override
            public void onSuccess(File f, String serviceUrl) {
                got[0] = f.getPath();
                got[1] = serviceUrl;
            }

            @Override
            public void onFailure(File f, String msg) {
                got[0] = f.getPath();
                got[2] = msg;
            }
        }, zip);
        // Polls for up to 600 × 50 ms = 30 s, idling the main looper each round so a posted
        // callback can run; both callbacks set got[0], so either one ends the wait.
        for (int i = 0; i < 600 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    /**
     * Reads an object back from bucket "zczy" with a fresh client that uses the server's STS
     * endpoint, independent of the one held by SUServer.
     */
    static byte[] stored(String key) throws Exception {
        OSSClient client = new OSSClient(RuntimeEnvironment.getApplication(), oss.url(),
                new OSSAuthCredentialsProvider(oss.url() + "/sts"));
        return client.getObject(new GetObjectRequest("zczy", key)).getObjectContent().readAllBytes();
    }

    static File randomFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // The seed is the size, so files of equal size hold the same bytes; each file sits in its
        // own temp directory so its name can be reused.
        new Random(size).nextBytes(bytes);
        File file = new File(Files.createTempDirectory("src").toFile(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Before
    public void start() throws Exception {
        pointAtStandIn();
    }

    @Test
    public void updateStoresARenamedCopyAndTellsTheListenerItsObjectKey() throws Exception {
        File file = randomFile("photo.png", 120_000);
        String[] got = upload(file, true);
        assertEquals(file.getPath(), got[0]);
        // The object key is not the source name: it starts with "B" and ends in 16 hex characters
        // plus the original ".png" extension.
        assertTrue(got[1], got[1].matches("B.*[0-9a-f]{16}\\.png"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored(got[1]));
        // After the upload, a copy is kept in the file cache under the object key.
        assertTrue(new File(AppCacheManager.getFileCache(), got[1]).exists());
    }

    @Test
    public void aLargeJpegIsCompressedScaledAndTurnedUprightBeforeUpload() throws Exception {
        // Random pixels hardly compress, so at quality 100 this 1700×1300 image is larger than 800
        // KB, as asserted below.
        int w = 1700, h = 1300;
        int[] pixels = new int[w * h];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        File file = new File(Files.createTempDirectory("src").toFile(), "JPEG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The EXIF tag asks for a 90° rotation, which the upload must apply to the pixels.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertTrue(file.length() / 1024 > 800);

        String[] got = upload(file, true);
        // Compressed JPEGs get a key that starts with "X" instead of "B".
        assertTrue(got[1], got[1].startsWith("X") && got[1].endsWith(".jpg"));
        byte[] bytes = stored(got[1]);
        assertTrue(bytes.length / 1024 <= 800);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        // Halved and then rotated, the stored image is 650 wide (h/2) and 850 high (w/2), and no
        // larger than 800 KB.
        assertEquals(h / 2, bounds.outWidth);
        assertEquals(w / 2, bounds.outHeight);
    }

    @Test
    public void aMissingFileIsCode102AndARefusedUploadAFailureBothReported() throws Exception {
        List<Throwable> reports = new ArrayList<>();
        // Rebuilds the cache manager so every reported crash is collected in reports.
        new AppCacheManager.Builder(RuntimeEnvironment.getApplication()).setCrashReport(reports::add).build();
        // A path that does not exist gives code "102" and the message about a damaged or missing
        // image, and it is reported once.
        BaseRsp<FileData> rsp = FileServer.build().update2(new File("/no/such/photo.jpg"));
        assertFalse(rsp.success());
        assertEquals("102", rsp.getCode());
        assertEquals("图片损坏或图片不存在,请重新上传", rsp.getMsg());
        assertEquals(1, reports.size());

        // The server holds no bucket named "other", so the next uploads fail with the server's
        // NoSuchBucket code.
        SUServer.bucketName = "other";
        File file = randomFile("a.png", 1000);
        rsp = FileServer.build().update(file, false).blockingFirst();
        assertEquals("NoSuchBucket", rsp.getCode());
        // Through the listener, the same failure arrives as a fixed message with the "OSS-S"
        // suffix.
        assertEquals("图片上传失败,请重新上传 OSS-S", upload(file, false)[2]);
        // Index 2 is the third report: the missing file first, then one for each of the two failed
        // uploads.
        assertTrue(reports.get(2) instanceof ServiceException);
    }

    @Test
    public void putFileByPartAsycUploadsThePartsAsOneObject() throws Exception {
        File file = randomFile("video.mp4", 400_000);
        PutObjectResult[] result = new PutObjectResult[1];
        CountDownLatch done = new CountDownLatch(1);
        ((SUServer) FileServer.build()).putFileByPartAsyc(file, r -> {
            result[0] = r;
            done.countDown();
        });
        // Waits up to 30 s for the callback, which is not tied to the main looper.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(200, result[0].getStatusCode());
        assertArrayEquals(Files.readAllBytes(file.toPath()), stored("video.mp4"));
    }

    /** Two uploads in flight on one server each tell their own caller once; a name sent before goes up again. */
    @Test
    public void asyncUploadsTellTheirOwnCallerAndANameGoesUpAgain() throws Exception {
        SUServer server = (SUServer) FileServer.build();
        List<String> got = new CopyOnWriteArrayList<>();
        // first waits for both concurrent uploads; again waits for the repeat upload of "a.mp4".
        CountDownLatch first = new CountDownLatch(2), again = new CountDownLatch(1);
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            server.putFileByPartAsyc(randomFile(name, 300_000), r -> {
                got.add(name + " " + r.getStatusCode());
                first.countDown();
            });
        }
        assertTrue(first.await(30, TimeUnit.SECONDS));
        server.putFileByPartAsyc(randomFile("a.mp4", 300_000), r -> {
            got.add("again " + r.getStatusCode());
            again.countDown();
        });
        assertTrue(again.await(30, TimeUnit.SECONDS));
        // The two first uploads can finish in either order, so the log is sorted before comparing.
        got.sort(null);
        assertEquals(List.of("a.mp4 200", "again 200", "b.mp4 200"), got);
    }
}
