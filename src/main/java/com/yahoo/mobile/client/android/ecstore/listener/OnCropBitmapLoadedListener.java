/*
 * Callback for loading a crop bitmap; either the error or the rotated bitmap may be null.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecstore.ui.StoCropImageView;

public interface OnCropBitmapLoadedListener {
    void onCropBitmapLoaded(@Nullable Throwable error, @Nullable StoCropImageView.RotatedBitmap bitmap);
}
