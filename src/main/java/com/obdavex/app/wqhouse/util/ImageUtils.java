package com.obdavex.app.wqhouse.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdavex.app.wqhouse.storage.StoragePaths;

import java.io.File;

public class ImageUtils {

    /** The QR code in the picture, or null when it holds none. */
    public static Result decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (Exception e) {
            return null;
        }
    }

    /** Saves the picture as <name>.jpg among the app's saved images and returns the file. */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(StoragePaths.screenshotsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        BitmapUtils.saveBitmap(bitmap, file);
        return file;
    }
}
