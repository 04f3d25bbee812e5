/*
 * Button handler for a confirmation dialog tied to one listing: the listing fixed at construction
 * is what the positive button hands to the view model's onDeleteConfirmClicked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.libs.mango.Dialogue

class DeleteConfirmDialogListener internal constructor(
    private val fragment: AucBrowsingHistoryFragment,
    private val listing: PrismBrowsingListing
) : Dialogue.GroupActionButtonClickListener {

    /**
     * cancel() also runs any cancel listener, unlike the dismiss() used by the positive button.
     */
    override fun onNegativeButtonClicked(dialog: Dialog?) { dialog?.cancel() }

    /**
     * Notifies the view model before dismissing; with a null dialog the call still happens.
     */
    override fun onPositiveButtonClicked(dialog: Dialog?) {
        fragment.viewModel.onDeleteConfirmClicked(listing)
        dialog?.dismiss()
    }

    override fun onNeutralButtonClicked(dialog: Dialog?) {}
}
