package com.yahoo.mobile.client.android.libs.feedback;

import android.graphics.Bitmap;

/**
 * Receives the blurred copy of a screenshot made by {@link BlurBitmapAsyncTask}.
 */
public interface OnScreenshotBlurredListener {
    void onScreenshotBlurred(Bitmap blurredBmp);
}
