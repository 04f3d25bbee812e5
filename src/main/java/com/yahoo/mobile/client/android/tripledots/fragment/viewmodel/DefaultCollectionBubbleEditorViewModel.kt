package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.tripledots.fragment.repository.MediaFileRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import kotlinx.coroutines.launch

/**
 * View model that uploads images for the collection bubble editor.
 *
 * @param notification An Android notification as presented to the user in Android's notification
 * system. It contains information such as the notification category, a resource ID to a notification
 * icon, and a [android.app.PendingIntent] that defines the action resulting from user interaction
 * with the notification.
 */
internal class DefaultCollectionBubbleEditorViewModel(
    notification: Notification,
    telemetryTracker: TelemetryTracker
) : ViewModel() {

    private val repository: MediaFileRepository =
        MediaFileRepository(notification, telemetryTracker)

    /**
     * The exposed progress LiveData for the image uploading control UI.
     */
    private val _imageUploadingProgress = MutableLiveData<Int>()
    val imageUploadingProgress: LiveData<Int> = _imageUploadingProgress

    /**
     * The exposed result LiveData for the image uploading control UI.
     */
    private val _imageUploadResult = MutableLiveData<TDSImageUploadResult>()
    val imageUploadResult: LiveData<TDSImageUploadResult> = _imageUploadResult

    /**
     * Uploads the image at [path]; on failure the error goes to [callback] and null is returned.
     */
    suspend fun uploadImage(
        path: String,
        callback: ProgressCallback<Unit>? = null
    ): TDSImageUploadResult? =
        try {
            // Any Throwable is caught, so this never throws; the caller only sees null, and the
            // cause reaches callback only when one is passed.
            repository.uploadImage(path, callback)
        } catch (t: Throwable) {
            callback?.onFailure(t)
            null
        }

    /**
     * Fire-and-forget variant: progress and the final result are published through the LiveData
     * fields instead of being returned.
     */
    fun uploadImage(path: String) {
        val callback = object : ProgressCallback<Unit> {
            override fun onSuccess(response: Unit) {}
            override fun onFailure(throwable: Throwable) {
                // Failures become a Failed result, so observers of imageUploadResult see success
                // and failure in one stream.
                _imageUploadResult.value = TDSImageUploadResult.Failed(throwable)
            }

            override fun onProgressUpdated(percentage: Int) {
                _imageUploadingProgress.value = percentage
            }
        }
        // Tied to viewModelScope, so the upload is cancelled when the view model is cleared, and
        // the launch runs on the main thread.
        viewModelScope.launch {
            try {
                _imageUploadResult.value = repository.uploadImage(path, callback)
            } catch (t: Throwable) {
                callback.onFailure(t)
            }

        }
    }
}
