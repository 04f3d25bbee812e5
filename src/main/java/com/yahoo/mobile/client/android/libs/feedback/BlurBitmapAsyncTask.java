/*
 * Blurs a bitmap off the main thread through BitmapUtil with a fixed radius of 20. It then hands
 * the result to an optional listener in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.yahoo.mobile.client.share.util.BitmapUtil;

class BlurBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private final Context mAppContext;
    private Bitmap mBitmap;
    private OnScreenshotBlurredListener mListener;

    private static final Integer BLUR_RADIATION = 20;

    public BlurBitmapAsyncTask(Context context, Bitmap bitmap,
                               OnScreenshotBlurredListener listener) {
        // Keeps only the application context, so the running task holds no reference to the
        // caller's Activity.
        mAppContext = context.getApplicationContext();
        mBitmap = bitmap;
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return BitmapUtil.blurBitmap(mAppContext, mBitmap, BLUR_RADIATION);
    }

    @Override
    protected void onPostExecute(Bitmap blurredBitmap) {
        super.onPostExecute(blurredBitmap);

        if (mListener != null) {
            mListener.onScreenshotBlurred(blurredBitmap);
        }
    }
}
