/*
 * Enumerates the stages of detection: waiting for permission, then realtime, taken-picture and
 * picked-picture stages.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.model

/**
 * Realtime, taken-picture and picked-picture stages each end in a Screenshot state.
 */
enum class DetectionState {
    WaitingPermission,

    RealtimeDetection,

    RealtimeDetectionPaused,

    RealtimeDetectionScreenshot,

    PrepareTakingPicture,

    PictureTakenReadyForPreview,

    PictureTakenPredicted,

    PictureTakenScreenshot,

    PickedPictureReadyForPreview,

    PickedPicturePredicted,

    PickedPictureScreenshot,
}
