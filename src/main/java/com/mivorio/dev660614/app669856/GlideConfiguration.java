/*
 * Sets Glide to prefer ARGB_8888 when decoding, which keeps alpha and full color at four bytes per
 * pixel, and registers no extra components.
 */
package com.mivorio.dev660614.app669856;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide config to prefer ARGB_8888 image formats.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
