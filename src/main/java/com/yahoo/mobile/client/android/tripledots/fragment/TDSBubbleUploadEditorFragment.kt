/*
 * Extends the editor base with image uploading backed by a shared view model. The view model is
 * built lazily from the notification and a telemetry tracker, so setNotification must be called
 * before uploadImage or either observe method first touches viewModel. Callers start an upload
 * with a file path and then watch progress and results through the two observe methods. Layouts
 * are inflated with the TDS style applied to the context.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Notification
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.DefaultCollectionBubbleEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSImageUploadResult
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

abstract class TDSBubbleUploadEditorFragment : TDSBubbleEditorFragment() {

    companion object {
        const val TAG = "TDSBubbleUploadEditorFragment"
    }

    private val telemetryTracker = TelemetryTracker()
    /**
     * The factory runs only on first access and reads the lateinit notification. If
     * setNotification has not been called by then, accessing viewModel throws.
     */
    private val viewModel: DefaultCollectionBubbleEditorViewModel by viewModels {
        DefaultCollectionBubbleEditorViewModelFactory(
            notification,
            telemetryTracker
        )
    }

    private lateinit var notification: Notification

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater gives views inflated by this fragment the TDS-styled context.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    fun setNotification(notification: Notification) {
        this.notification = notification
    }

    fun uploadImage(path: String) {
        viewModel.uploadImage(path)
    }

    fun observeImageUploadingProgress(lifecycleOwner: LifecycleOwner, observer: Observer<Int>) {
        // Removing the observer first means the same observer can be passed again, even with
        // another owner, without being registered twice.
        viewModel.imageUploadingProgress.removeObserver(observer)
        viewModel.imageUploadingProgress.observe(lifecycleOwner, observer)
    }

    fun observeImageUploadResult(lifecycleOwner: LifecycleOwner, observer: Observer<TDSImageUploadResult>) {
        // Same remove-then-observe pattern as for progress, applied to the upload result.
        viewModel.imageUploadResult.removeObserver(observer)
        viewModel.imageUploadResult.observe(lifecycleOwner, observer)
    }
}
