/*
 * Shrinks an image file into a JPEG at dst, aiming at a target size in KB. compress is the entry
 * point: evaluate reads the EXIF angle and the pixel bounds and picks a sample factor, then output
 * decodes with that factor and turns the image upright. output then searches JPEG quality by
 * halving the range until the size falls near minSize, and writes the bytes. compress returns dst
 * on success and null on any failure.
 */
package com.zalravo.comm.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LuBanFactory {

    /**
     * Carries what evaluate measured, plus the caller's minSize, into output.
     */
    static class Factors {
        public int inSampleSize;
        public int width;
        public int height;
        public int angle;
        public long minSize;
    }

    LuBanFactory() {}

    // 根据原始图像宽高 计算缩放系数
    private static Factors evaluate(File file){
        if(!file.exists()){
            throw new IllegalArgumentException("exception on checkFileExists");
        }

        String path = file.getAbsolutePath();

        // 获取原始图像信息
        Factors factor = new Factors();
        // 提取 角度信息
        factor.angle = getBitmapAngle(path);
        // 提取 高宽信息
        int[] size = getBitmapSize(path);// 宽 高
        // Odd sides are rounded up to even, so 3001 becomes 3002. width is then always the short
        // side and height the long side, whatever the orientation.
        int actualWidth = size[0] % 2 == 1 ? size[0] + 1 : size[0];
        int actualHeight = size[1] % 2 == 1 ? size[1] + 1 : size[1];

        int width = Math.min(actualWidth, actualHeight);
        int height = Math.max(actualWidth, actualHeight);

        factor.width = width;
        factor.height = height;
        factor.inSampleSize = computeSize(width, height);
        return factor;
    }

    // 计算缩放系数
    private static int computeSize(int srcWidth, int srcHeight) {
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        // (短边/长边)宽高比
        float scale = ((float) shortSide / longSide);
        // Example: 3000x4000 gives a scale of 0.75, and the long side of 4000 is under 4990, so
        // the factor is 2. A side of 1200 gives 1, and 6000 gives 4.
        if (scale <= 1 && scale > 0.5625) {// 宽高比在 1-0.5625 之间，0.5625 = 9/16
            //确定长边&短边 缩放比
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide >= 4990 && longSide < 10240) {
                return 4;
            } else {
                // A long side of 10240 or more is sampled by long side / 1280, so 12800 gives 10.
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        }
        // Example: 1100x2000 gives a scale of 0.55, and 2000/1280 is 1, so no sampling is done.
        if (scale <= 0.5625 && scale > 0.5) {
            // 宽高比在 0.5625-0.5
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        // 宽高比小于等于 0.5
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    // 提取图片 宽 高 信息
    private static int[] getBitmapSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    // 提取图片 角度 信息
    private static int getBitmapAngle(String path) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable EXIF block is treated as no rotation.
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            default:
                return 0;
        }
    }

    // 压缩
    public static File compress(File src, File dst, long minSize) {
        if (src == null || !src.exists()) {
            throw new IllegalArgumentException("exception on checkFileExists");
        }
        boolean iSsuccess = false;
        // A null dst skips all decoding, and compress then returns null.
        if (dst != null) {
            // 获取缩放参数
            Factors factors = evaluate(src);
            factors.minSize = minSize;
            iSsuccess = output(src, dst, factors);
        }
        return iSsuccess ? dst : null;
    }

    private static boolean output(File src, File dst, Factors factors){
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = factors.inSampleSize;
            // The decoder shrinks each side by about inSampleSize, which cuts memory before any
            // rotation.
            bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);

            int angle = factors.angle;
            if (angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // The rotated copy replaces the original, which is recycled at once to free its
                // pixel memory.
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = tmp;
            }
            if (bitmap == null) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return false;
            }

            baos = new ByteArrayOutputStream();

            // 質量壓縮方法，這裡100表示不壓縮，把壓縮后的資料存放到baos中
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // Integer division gives whole KB, so 1023 bytes counts as 0.
            long size = baos.toByteArray().length / 1024;
            // 循環判斷如果壓縮后圖片是否大於設定大小，大於繼續壓縮
            if (size > factors.minSize) {
                // 以二分法調整質量，直到大小落在目標區間內
                long targetSizeMin = factors.minSize - 5;
                // Example with minSize 200 and a window of 195 to 210: a size of 500 sets
                // endQuality to 100 and tries 50. A result of 150 then sets startQuality to 50 and
                // tries 75, and the search continues like this.
                long targetSizeMax = factors.minSize + 10;
                int startQuality = 0;
                int endQuality = 0;
                do {
                    if (size < targetSizeMin) { // 太小
                        startQuality = quality;
                    } else if (size > targetSizeMax) { // 太大
                        endQuality = quality;
                    } else {
                        break;
                    }
                    quality = startQuality + (endQuality - startQuality) / 2;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    size = baos.toByteArray().length / 1024;
                } while (quality > startQuality && quality < endQuality);
            }
            fos = new FileOutputStream(dst);
            fos.write(baos.toByteArray());
            fos.flush();
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            // Runs on every path. Close errors are ignored so that cleanup cannot turn a result
            // into an exception.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex){

                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ex){

                }
            }
        }
    }
}
