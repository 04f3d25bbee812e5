/*
 * Places each generated cover bitmap into the thumbnail slot named by its index and makes that
 * slot tappable through CoverThumbnailClickListener. The bitmap of slot 0 also becomes the default
 * cover: it is shown large and stored in the status with index 0 until the user taps another slot.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.widget.ImageView;

import rx.Observer;

import java.util.HashMap;

class CoverThumbnailObserver implements Observer {
    final CoverThumbnailNotificationAction owner;

    CoverThumbnailObserver(CoverThumbnailNotificationAction owner) {
        this.owner = owner;
    }

    public void onNext(Object value) {
        HashMap coverData = (HashMap)value;
        // Maps without a bitmap are skipped, leaving that slot empty and not clickable.
        if(coverData.get("OB_COVER_BITMAP_KEY") != null) {
            // The index is expected to lie within the slots made by createCoverPreview; getChildAt
            // returns null outside them.
            int index = ((Integer)coverData.get("OB_COVER_INDEX_KEY")).intValue();
            Bitmap bitmap = (Bitmap)coverData.get("OB_COVER_BITMAP_KEY");
            ImageView thumbnailView = (ImageView)this.owner.fragment.mCoverThumbnailLayout.getChildAt(index);
            if(index == 0) {
                this.owner.fragment.mCoverIv.setImageBitmap(bitmap);
                this.owner.fragment.mCurrentStatus.setCover(bitmap, 0);
                thumbnailView.setActivated(true);
            }

            thumbnailView.setImageBitmap(bitmap);
            thumbnailView.setOnClickListener(new CoverThumbnailClickListener(this, thumbnailView, bitmap, index));
        }

    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
        String tag = ECEditVideoFragment.TAG;
        (new StringBuilder("onError: [")).append(e.toString()).append("]");
    }
}
