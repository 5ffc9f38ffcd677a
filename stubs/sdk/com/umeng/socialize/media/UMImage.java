// Stand-in for the Umeng share SDK's UMImage: keeps the drawable id or the URL it was made from.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }

    /** The URL, or null when made from a drawable id. */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url != null ? url : "res:" + resId;
    }
}
