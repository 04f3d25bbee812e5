/*
 * Resets the upload state to 0 and hides the upload progress bar when an upload in state 1 ends by
 * cancellation.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView

import java.util.concurrent.CancellationException

internal fun handleUploadCancellation(
    store: LiveProfileEditorStore,
    view: LiveProfileEditorFragmentView,
    e: Throwable?,
) {
    // A null error, any other error type, or cancellation in any other state changes nothing.
    if (e is CancellationException && store.uploadingState == 1) {
        store.uploadingState = 0
        view.enableImageUploadingProgressBar(false)
    }
}
