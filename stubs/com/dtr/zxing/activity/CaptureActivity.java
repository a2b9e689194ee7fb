// Stand-in for the dtr-zxing capture screen (no camera here): it decodes, with zxing core, the picture file named by the
// system property dtr.zxing.capture.file and hands the text on as the library does; with no picture or no code it is cancelled.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("dtr.zxing.capture.file");
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        Result result = picture == null ? null : decode(picture);
        if (result == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        handleDecode(result, new Bundle());
    }

    private static Result decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** A code was read: the caller gets RESULT_OK with its text under "result". */
    protected void handleDecode(Result result, Bundle bundle) {
        bundle.putString("result", result.getText());
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
