package com.mivorio.dev660614.app669856;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide config to prefer ARGB_8888 image formats.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(GlideBuilder builder) {
        // Prefers four-byte-per-pixel ARGB_8888 decoding, spending memory for colour quality.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
