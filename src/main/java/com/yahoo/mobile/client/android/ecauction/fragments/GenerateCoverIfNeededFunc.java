/*
 * Runs in the confirm chain after the trim. If no cover was set, it takes a frame from the trimmed
 * output file and stores it as the cover with index -1, so ConfirmVideoSubscriber has a cover to
 * report.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import rx.functions.Func1;

class GenerateCoverIfNeededFunc implements Func1 {
    private ECEditVideoFragment fragment;

    GenerateCoverIfNeededFunc(ECEditVideoFragment fragment) {
        this.fragment = fragment;
    }

    public Object call(Object value) {
        if(this.fragment.mCurrentStatus.getCoverBitmap() == null) {
            // Kind 1 is MINI_KIND in ThumbnailUtils.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(this.fragment.mOutputVideoPath, 1);
            this.fragment.mCurrentStatus.setCover(thumbnail, -1);
        }
        return null;
    }
}
