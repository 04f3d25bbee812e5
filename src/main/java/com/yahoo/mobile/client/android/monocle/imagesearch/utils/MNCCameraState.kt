package com.yahoo.mobile.client.android.monocle.imagesearch.utils

/**
 * States of the camera preview and picture-taking flow.
 */
enum class MNCCameraState {
    /**
     * Entry comments follow the capture sequence from PrepareTakingPicture to PictureTaken.
     * Reordering the entries changes their ordinal values.
     */
    Preview,
    PreviewPaused,
    PrepareTakingPicture,    // prepare taking picture, pend user click
    WaitingFocusLocked,      // confirm auto focus has been locked
    WaitingPrecapture,       // confirm auto exposure has been triggered
    WaitingPrecaptureCompleted,    // precapture sequence is going to stop
    WaitingPictureTaken,     // picture is being taken
    PictureTaken,
}
