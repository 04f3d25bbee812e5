/*
 * Handles a tap on one cover thumbnail. It deactivates the previous cover's thumbnail, activates
 * the tapped one and shows its bitmap as the large cover. It also records the bitmap with its slot
 * index in the video status, so a later confirm reports this cover.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class CoverThumbnailClickListener implements View.OnClickListener {
    private ImageView imageView;
    private Bitmap bitmap;
    private int index;
    private CoverThumbnailObserver owner;

    CoverThumbnailClickListener(CoverThumbnailObserver owner, ImageView imageView, Bitmap bitmap, int index) {
        this.owner = owner;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.index = index;
    }

    public void onClick(View view) {
        // An index of -1 means no thumbnail cover is chosen yet, so there is no child to
        // deactivate.
        if(this.owner.owner.fragment.mCurrentStatus.getCoverIndex() != -1) {
            this.owner.owner.fragment.mCoverThumbnailLayout.getChildAt(this.owner.owner.fragment.mCurrentStatus.getCoverIndex()).setActivated(false);
        }

        this.imageView.setActivated(true);
        this.owner.owner.fragment.mCoverIv.setImageBitmap(this.bitmap);
        this.owner.owner.fragment.mCurrentStatus.setCover(this.bitmap, this.index);
    }
}
