/*
 * Handles the three buttons of a Dialogue group: negative cancels the dialog, neutral does
 * nothing, and positive calls the fragment view model's onDeleteAllConfirmClicked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class DeleteAllConfirmDialogListener internal constructor(
    private val fragment: AucBrowsingHistoryFragment
) : Dialogue.GroupActionButtonClickListener {

    override fun onNegativeButtonClicked(dialog: Dialog?) { dialog?.cancel() }

    override fun onPositiveButtonClicked(dialog: Dialog?) {
        fragment.viewModel.onDeleteAllConfirmClicked()
        // Dismisses only after the view model call; a null dialog skips dismissal but still
        // notifies.
        dialog?.dismiss()
    }

    override fun onNeutralButtonClicked(dialog: Dialog?) {}
}
