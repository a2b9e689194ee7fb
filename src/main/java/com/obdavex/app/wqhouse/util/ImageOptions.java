package com.obdavex.app.wqhouse.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdavex.app.wqhouse.R;

/** Display options for Universal Image Loader. */
public class ImageOptions {

    /** Grey placeholder while loading, for an empty URL and on failure; cached in memory and on disk. */
    public static DisplayImageOptions defaultOptions() {
        return new ImageOptions().withDefaultImage(R.drawable.ui_image_placeholder);
    }

    /** The default options with the given drawable as the placeholder. */
    public DisplayImageOptions withDefaultImage(int drawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
