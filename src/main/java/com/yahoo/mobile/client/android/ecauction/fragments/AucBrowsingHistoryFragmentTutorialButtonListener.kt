package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog

import com.yahoo.mobile.client.android.libs.mango.Dialogue

/**
 * Closes the tutorial dialog when its positive button is clicked.
 */
class AucBrowsingHistoryFragmentTutorialButtonListener: Dialogue.GroupActionButtonClickListener {
    override fun onPositiveButtonClicked(dialog: Dialog?) {
        dialog?.dismiss()
    }
    /**
     * Negative and neutral clicks do nothing, so the dialog stays open.
     */
    override fun onNegativeButtonClicked(dialog: Dialog?) {}
    override fun onNeutralButtonClicked(dialog: Dialog?) {}
}
