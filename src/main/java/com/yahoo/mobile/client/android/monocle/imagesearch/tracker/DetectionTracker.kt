/*
 * Sends image-search detection analytics built from the shared tracking params and search
 * condition data given at construction. Label clicks and search-result opens map the current
 * DetectionState to a content type or a camera/gallery target type, falling back to "na". The
 * first-tag timing event needs startRealtimeDetectionAt set first and fires once, guarded by
 * isFirstTagDisplayTimeTracked. The screen view reports camera and storage permission status read
 * from a fragment and from PreferenceUtils flags.
 */
package com.yahoo.mobile.client.android.monocle.imagesearch.tracker

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.monocle.imagesearch.model.BoundingBoxLabel
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.PickedPicturePredicted
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.PickedPictureScreenshot
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.PictureTakenPredicted
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.PictureTakenScreenshot
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.RealtimeDetection
import com.yahoo.mobile.client.android.monocle.imagesearch.model.DetectionState.RealtimeDetectionScreenshot
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId.ImageSearchDetect
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetType.Camera
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackTargetType.Gallery
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName.ImageSearchDetectDisplayed
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName.ImageSearchDetectLabelClicked
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName.ImageSearchDetectOptionClicked
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName.ImageSearchDetectView
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils

class DetectionTracker(private val trackingParams: MNCTrackingParams,
                       private val conditionData: MNCSearchConditionData) {

    /**
     * Set by logFirstTagDisplayTime so the timing event fires once; it is public, so a caller can
     * reset it to false to allow another event.
     */
    var isFirstTagDisplayTimeTracked = false
    /**
     * Epoch millis that the first-tag delay is measured from; if it stays 0, the logged time is
     * the full current epoch time.
     */
    var startRealtimeDetectionAt: Long = 0

    /**
     * Returns "on" when the permission is granted, "na" when it was never requested or a rationale
     * should be shown, and "off" otherwise (denied with no rationale). requireContext throws if
     * the fragment is not attached.
     */
    private fun getPermissionI13n(fragment: Fragment, permission: String, everRequested: Boolean): String {
        return if (PermissionChecker.checkSelfPermission(fragment.requireContext(), permission) == PermissionChecker.PERMISSION_GRANTED) "on"
        else if (!everRequested || fragment.shouldShowRequestPermissionRationale(permission)) "na"
        else "off"
    }

    fun logDetectLabelClicked(label: BoundingBoxLabel, state: DetectionState,
                              detectedTags: List<BoundingBoxLabel>?) {
        // Live detection counts as "detecting", and every predicted or screenshot state as
        // "screenshot"; any other state is sent as "na".
        val contentType = when (state) {
            RealtimeDetection -> "detecting"
            PickedPicturePredicted, PictureTakenPredicted, RealtimeDetectionScreenshot,
            PickedPictureScreenshot, PictureTakenScreenshot -> "screenshot"
            else -> null
        }
        // Titles are joined with ", ", so tags A and B give "A, B" with num 2. An empty list gives
        // "" and 0, and only a null list falls back to "na" and 1.
        val contentName = detectedTags?.joinToString { it.recognition.title }
        val num = detectedTags?.size

        ImageSearchDetectLabelClicked.createEvent(trackingParams, conditionData)
                .withContentType(contentType ?: "na")
                .withContentName(contentName ?: "na")
                .withNum(num ?: 1)
                .withTargetName(label.recognition.title)
                .send()

    }

    fun logFirstTagDisplayTime() {
        if (isFirstTagDisplayTimeTracked) return
        isFirstTagDisplayTimeTracked = true

        // For example, a start of 1000 and a current time of 1750 logs 750 ms.
        val time = System.currentTimeMillis() - startRealtimeDetectionAt
        ImageSearchDetectView.createEvent(trackingParams, conditionData)
                .withTime(time)
                .send()
    }

    fun logScreenView(fragment: Fragment) {
        val cameraStatus = getPermissionI13n(fragment, CAMERA, PreferenceUtils.everRequestCameraPermission)
        val gallaryStatus = getPermissionI13n(fragment, WRITE_EXTERNAL_STORAGE, PreferenceUtils.everRequestSdcardPermission)
        // Uses a fresh MNCSearchConditionData, not the constructor's conditionData; the status
        // reads as "camera,storage", e.g. "on,na".
        ImageSearchDetectDisplayed.createScreenView(ImageSearchDetect, MNCSearchConditionData())
                .withSpaceId()
                .withScreenName()
                .withTargetStatus("$cameraStatus,$gallaryStatus")
                .send()
    }

    fun logSearchResultOpened(state: DetectionState) {
        // Camera-sourced states map to Camera and picked pictures to Gallery; other states are
        // sent as "na".
        val targetType = when (state) {
            RealtimeDetection, PictureTakenPredicted, RealtimeDetectionScreenshot, PictureTakenScreenshot -> Camera
            PickedPicturePredicted, PickedPictureScreenshot -> Gallery
            else -> null
        }
        ImageSearchDetectOptionClicked.createEvent(trackingParams, conditionData)
                .withTargetType(targetType?.i13nValue ?: "na")
                .send()
    }
}
