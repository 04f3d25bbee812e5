/*
 * Handles the editor's done action by saving the profile through the store, then either passing
 * the result to the view and closing the editor, or reporting the failure.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.LiveProfileEditorStore
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.view.LiveProfileEditorFragmentView

internal class AucLiveProfileEditorFragmentPresenterOnDoneButtonClicked(
    private val view: LiveProfileEditorFragmentView,
    private val store: LiveProfileEditorStore,
) {
    suspend operator fun invoke() {
        runCatching {
            store.updateMyProfile()
        }.onSuccess {
            // A null result skips the view update but still closes the editor.
            it?.let { host -> view.onProfileUpdated(host) }
            // Only a saved profile closes the editor; on failure it stays open for a retry.
            view.dismissEditor()
        }.onFailure {
            // On any failure the mask is turned off and a generic system error is shown, whatever
            // the cause.
            view.enableMask(false)
            view.toastAlertMessage(R.string.auc_error_system_error)
            // Only ApiRequestException failures also go to error tracking; other errors get just
            // the toast.
            if (it is ApiRequestException) {
                ErrorHandleUtils.sendSplunkTrack(
                    "LiveProfileEditingErrorTrack",
                    "Update Live Profile",
                    it.toString(),
                    null,
                )
            }
        }
    }
}
