/*
 * Holds the state of a carousel message editor: the carousel being edited, the block being edited,
 * and the progress and outcome of an image upload. uploadImage runs the repository upload in the
 * view model scope. It routes progress and every failure through one callback, so the UI only
 * observes LiveData.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.app.Notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.tripledots.fragment.repository.MediaFileRepository
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCarousel
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

import kotlinx.coroutines.launch

class CarouselMessageBubbleEditorViewModel(
    notification: Notification,
    telemetryTracker: TelemetryTracker
): ViewModel() {

    /**
     * Built once per view model from the notification and tracker passed to the constructor.
     */
    private val repository = MediaFileRepository(notification, telemetryTracker)

    private val _content = MutableLiveData<TDSMessageContentCarousel>()
    val content: LiveData<TDSMessageContentCarousel> = _content

    private val _editingBlock = MutableLiveData<TDSMessageContentCarousel.Block>()
    val editingBlock: LiveData<TDSMessageContentCarousel.Block> = _editingBlock

    private val _imageUploadingProgress = MutableLiveData<Int>()
    val imageUploadingProgress: LiveData<Int> = _imageUploadingProgress

    private val _imageUploadResult = MutableLiveData<TDSImageUploadResult>()
    val imageUploadResult: LiveData<TDSImageUploadResult> = _imageUploadResult

    fun setContent(content: TDSMessageContentCarousel) {
        _content.value = content
    }

    fun setEditingBlock(block: TDSMessageContentCarousel.Block) {
        _editingBlock.value = block
    }

    fun uploadImage(path: String) {
        val progressCallback = object : ProgressCallback<Unit> {
            override fun onProgressUpdated(progress: Int) {
                // Progress values are forwarded as given, through value, which LiveData allows
                // only on the main thread.
                _imageUploadingProgress.value = progress
            }

            // Success needs no handling here because the upload's returned result is posted in the
            // launch below.
            override fun onSuccess(response: Unit) {
                // Do nothing
            }

            override fun onFailure(error: Throwable) {
                _imageUploadResult.value = TDSImageUploadResult.Failed(error)
            }
        }
        // An exception thrown by the upload goes to the same onFailure, so thrown and reported
        // errors both end up as Failed in imageUploadResult.
        viewModelScope.launch {
            try {
                val result = repository.uploadImage(path, progressCallback)
                _imageUploadResult.value = result
            } catch (throwable: Throwable) {
                progressCallback.onFailure(throwable)
            }
        }
    }
}
