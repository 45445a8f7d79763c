/*
 * Glide app module that installs default request options for every load. Both bitmaps decoded by
 * the Downsampler and GIF frames are asked to use RGB_565, which takes two bytes per pixel instead
 * of the four ARGB_8888 uses.
 */
package com.fendato.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public final class CustomGlideModuleV4 extends AppGlideModule {

    // Decode bitmaps and GIFs as RGB_565 by default to save memory.
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // PREFER_RGB_565 is only a preference: Glide still decodes images with transparency as
        // ARGB_8888.
        builder.setDefaultRequestOptions(new RequestOptions().set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565).set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565));
    }

}
