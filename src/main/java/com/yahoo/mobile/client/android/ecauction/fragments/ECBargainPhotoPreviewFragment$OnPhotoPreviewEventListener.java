/*
 * Receives the preview dialog's recapture, send and cancel actions, each with the MediaItem the
 * dialog was showing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.MediaItem;

/**
 * Callbacks for the photo preview actions.
 */
interface ECBargainPhotoPreviewFragment$OnPhotoPreviewEventListener {
    void onRecaptureClick(MediaItem item);
    void onSendClick(MediaItem item);
    void onCancelDialog(MediaItem item);
}
