/*
 * Turns each loaded picture into a greyscale copy and hands that copy to the target view, as a
 * BitmapDisplayer the image loader calls once a bitmap is ready.
 */
package com.obdavex.app.wqhouse.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Shows the loaded image in grey, as for a card that is used or expired. */
public class ImageDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every colour to its grey luminance, and alpha is kept.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Drawing into a new bitmap leaves the loaded one unchanged.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        imageAware.setImageBitmap(grey);
    }
}
