/*
 * Passes a possibly null list of errors unchanged to the given view model's event listener for
 * display.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECError

private class MyAuctionManagementPermissionErrorHandler(
    private val viewModel: MyAuctionManagementViewModel
) : (List<ECError>?) -> Unit {

    override fun invoke(errors: List<ECError>?) {
        viewModel.eventListener.showError(errors)
    }
}
