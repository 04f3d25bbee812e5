/*
 * Keeps one shared instance that wraps bitmaps in RoundedBitmapDrawables clipped to a circle,
 * built with the context's resources.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Turns loaded profile images into the circular drawables that account views show.
 */
class ImageHelper {
    private static final ImageHelper INSTANCE = new ImageHelper();

    private ImageHelper() {
    }

    static ImageHelper getInstance() {
        return INSTANCE;
    }

    RoundedBitmapDrawable toRoundedDrawable(@NonNull Context context, @NonNull Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // setCircular overrides any corner radius set earlier.
        drawable.setCircular(true);
        return drawable;
    }

    /**
     * Same as toRoundedDrawable.
     */
    Drawable createDrawable(@NonNull Context context, @NonNull Bitmap bitmap) {
        return toRoundedDrawable(context, bitmap);
    }
}
