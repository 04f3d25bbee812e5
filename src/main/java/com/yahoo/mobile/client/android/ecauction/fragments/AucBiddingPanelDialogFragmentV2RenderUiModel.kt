/*
 * Switches the panel from its loading state to content once a UI model arrives.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BiddingPanelUiModel

suspend fun AucBiddingPanelDialogFragmentV2.renderUiModel(uiModel: BiddingPanelUiModel) {
    // hide keeps the dialog instance for later reuse.
    progressDialog?.hide()
    binding.layoutBiddingPanelLoading.root.visibility = View.GONE
    setContent(uiModel = uiModel)
}
