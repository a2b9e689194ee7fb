/*
 * File, network and in-memory bitmap helpers. decodeScaledFile first reads only the image bounds,
 * then picks target sizes and a power-of-two sample size from them with the two private
 * calculators, decodes, and rescales if the result is still too big. Errors are printed and turned
 * into a null result rather than thrown.
 */
package com.obdavex.app.wqhouse.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtils {

    /**
     * Any existing file is deleted first, and the output is always JPEG at quality 100 whatever
     * the file's extension. I/O errors are printed and not reported to the caller.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeScaledFile(File file, int targetWidth,
                                          int targetHeight) {
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        Bitmap bm = null;
        Bitmap result;
        Bitmap.Config bitmapType = Bitmap.Config.RGB_565;
        try {
            // Both targets 0 means decode at full size with no sampling.
            if (targetWidth == 0 && targetHeight == 0) {
                result = BitmapFactory.decodeFile(file.getPath());
            } else {
                decodeOpts.inJustDecodeBounds = true;// 只获取大小不读取图片
                decodeOpts.inPreferredConfig = bitmapType;
                // With inJustDecodeBounds set, this returns null and only fills outWidth and
                // outHeight.
                bm = BitmapFactory.decodeFile(file.getPath(), decodeOpts);
                int actualWidth = decodeOpts.outWidth;
                int actualHeight = decodeOpts.outHeight;
                // Example: a 4000x3000 file with an 800x800 target gives a desired size of 800x600
                // (the height is 800 divided by 4000/3000). The sample size is then 4, because the
                // smaller scale is 5 and 8 would exceed it.
                int desiredWidth = calculateTargetSize(targetWidth, targetHeight,
                        actualWidth, actualHeight);
                int desiredHeight = calculateTargetSize(targetHeight, targetWidth,
                        actualHeight, actualWidth);
                decodeOpts.inJustDecodeBounds = false;
                decodeOpts.inSampleSize = calculateInSampleSize(actualWidth,
                        actualHeight, desiredWidth, desiredHeight);
                decodeOpts.inPreferredConfig = bitmapType;
                result = BitmapFactory.decodeFile(file.getPath(), decodeOpts);
                // Sampling only reaches a power of two, so in the example the decode gives
                // 1000x750. That is still wider than 800, so it is scaled to 800x600 and the
                // larger copy is recycled.
                if (result != null
                        && (result.getWidth() > desiredWidth || result.getHeight() > desiredHeight)) {
                    bm = Bitmap.createScaledBitmap(result, desiredWidth, desiredHeight, true);
                    result.recycle();
                    result = bm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this falls back to bm, which is null unless the scaled copy was already
            // made.
            result = bm;
        }
        return result;
    }

    /**
     * Returns null on any IOException, including a malformed URL. Also returns null when the
     * stream does not decode to an image. The input stream is closed by try-with-resources.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Halves both sides until the byte count, in whole mebibytes, drops to 1 or below. Example: a
     * 2000x2000 ARGB_8888 bitmap (about 15 MiB) becomes 1000x1000 (3 MiB), then 500x500 (0 MiB). A
     * small input is returned as the same object.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap) {
        int shrinkCount = bitmap.getByteCount() / 1024 / 1024;
        Bitmap shrunk = bitmap;
        while (shrinkCount > 1) {
            Matrix matrix = new Matrix();
            matrix.setScale(0.5f, 0.5f);
            shrunk = Bitmap.createBitmap(shrunk, 0, 0,
                    shrunk.getWidth(), shrunk.getHeight(), matrix, true);
            shrinkCount = shrunk.getByteCount() / 1024 / 1024;
        }
        return shrunk;
    }

    /**
     * A is the side being computed and B the other side. A zero target on one side is derived from
     * the other side's ratio, and a zero target B takes target A as is. Otherwise the result is
     * shrunk so the box B limit still holds.
     */
    private static int calculateTargetSize(int targetA, int targetB, int actualA, int actualB) {
        if (targetA == 0 && targetB == 0) {
            return actualA;
        }
        if (targetA == 0) {
            return (int) (actualA * ((double) targetB / actualB));
        }
        if (targetB == 0) {
            return targetA;
        }
        // 全部的，除去零的
        double ratio = (double) actualB / actualA;
        if (targetA * ratio > targetB) {
            return (int) (targetB / ratio);
        }
        return targetA;
    }

    /**
     * Picks the largest power of two no greater than the smaller of the two width and height
     * ratios. Sampling then never takes either side below the requested size.
     */
    private static int calculateInSampleSize(int width, int height, int requstWidth, int requstHeight) {
        float sampleSize = 1;
        double scaleW = (double) width / (double) requstWidth;
        double scaleH = (double) height / (double) requstHeight;
        double minScale = Math.min(scaleW, scaleH);
        while (sampleSize * 2 <= minScale) {
            sampleSize *= 2;
        }
        return (int) sampleSize;
    }
}
