/*
 * Callbacks a live-post screen implements: two permission checks return booleans to the caller,
 * while the rest set the start button's state, show title and carousel counters with a status
 * code, report each cover-photo upload stage, show a modal dialog fragment, and refresh the
 * listing lists.
 */
package com.yahoo.mobile.client.android.ecauction.view;

import com.yahoo.mobile.client.android.ecauction.fragments.ECModalDialogFragment;

public interface LivePostView {
    boolean checkTakePhotoPermission();
    boolean checkLivePostPermission();
    void setStartLiveButtonState(Boolean enable);
    void setTitleCounter(String counter, int status);
    void setCarouselCounter(String counter, int status);
    void uploadCoverPhoto(String pathFile);
    void uploadCoverPhotoFailed();
    void uploadCoverPhotoDeleted();
    void uploadCoverPhotoComplete();
    void showFragment(ECModalDialogFragment fragment);
    void onFinishLoadingItems();
    void updateCandidateLiveStreamListings();
    void updateSelectedListings();
}
