// Stand-in for the leleyun widget library's WebCircleImageView: an ImageView clipped to a circle
// that shows a default image and loads a web image over it with Universal Image Loader (the
// default image stays when the load fails or the loader is not initialised).
package com.leleyun.widget.imageview;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WebCircleImageView extends ImageView {
    private int defaultImageResId = 0;

    public WebCircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setDefaultImageResId(int resId) {
        defaultImageResId = resId;
        setImageResource(resId);
    }

    public void setImageUrl(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            return;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (defaultImageResId != 0) {
            options.showImageOnLoading(defaultImageResId)
                    .showImageForEmptyUri(defaultImageResId)
                    .showImageOnFail(defaultImageResId);
        }
        loader.displayImage(url, this, options.build());
    }
}
