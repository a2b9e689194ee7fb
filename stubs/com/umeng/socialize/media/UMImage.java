// Stand-in for the Umeng share SDK's image: a picture given as a bitmap or an address, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Object picture;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.picture = bitmap;
    }

    public UMImage(Context context, String url) {
        this.picture = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
