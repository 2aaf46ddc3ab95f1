package com.mivorio.dev660614.app669856;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view, unless the view has been bound to another asset since.
 */
public class ImageLoadTask implements AsyncImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    public void onBitmapLoaded(BitmapDrawable bitmap) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmap);
            imageView.setTag(null);
        }
    }
}
