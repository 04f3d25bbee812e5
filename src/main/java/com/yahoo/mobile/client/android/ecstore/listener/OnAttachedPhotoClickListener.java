package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;

/**
 * Callback to if a attached photo thumbnail is clicked.
 */
public interface OnAttachedPhotoClickListener {

    /**
     * Given the view holder of the clicked thumbnail, so its photo and position can be read.
     */
    void onAttachedPhotoClicked(ECAttachReviewPhotoLayout.AttachPhotoAdapter.AttachedPhotoViewHolder attachedPhoto);
}
