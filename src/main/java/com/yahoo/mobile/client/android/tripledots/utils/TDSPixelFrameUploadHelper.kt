/*
 * Wraps DefaultCollectionBubbleEditorViewModel so callers can upload an image and watch its
 * progress and result. The view model is fetched from the given context, which must be a
 * ViewModelStoreOwner, using a factory built from the notification and a new TelemetryTracker.
 * uploadImage forwards the path, and the observe and remove methods attach or detach observers on
 * the view model's progress and result LiveData.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.app.Notification
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

internal class TDSPixelFrameUploadHelper(
    context: Context,
    val notification: Notification
) {
    private val viewModelFactory = DefaultCollectionBubbleEditorViewModelFactory(notification, TelemetryTracker())
    /**
     * The cast throws ClassCastException when the context is not a ViewModelStoreOwner. For the
     * same owner the provider returns the existing view model, so the factory is used only when
     * none exists yet.
     */
    private val viewModel = ViewModelProvider(context as ViewModelStoreOwner, viewModelFactory).get(
        DefaultCollectionBubbleEditorViewModel::class.java
    )

    fun uploadImage(path: String) {
        viewModel.uploadImage(path)
    }

    fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) {
        // Removing the observer first lets the same observer be passed again, even with another
        // lifecycle owner, without LiveData throwing or registering it twice.
        viewModel.imageUploadingProgress.removeObserver(observer)
        viewModel.imageUploadingProgress.observe(lifecycleOwner, observer)
    }

    fun observeImageUploadResult(lifecycleOwner: LifecycleOwner, observer: Observer<TDSImageUploadResult>) {
        viewModel.imageUploadResult.removeObserver(observer)
        viewModel.imageUploadResult.observe(lifecycleOwner, observer)
    }

    fun removeObserveImageUploadingProgress(observer: Observer<Int>) {
        viewModel.imageUploadingProgress.removeObserver(observer)
    }

    fun removeObserveImageUploadResult(observer: Observer<TDSImageUploadResult>) {
        viewModel.imageUploadResult.removeObserver(observer)
    }

    companion object {
        const val TAG = "TDSPixelFrameUploadHelper"
    }
}
