/*
 * Callback that forwards a possibly null list of errors, unchanged, to the view model's event
 * listener for display.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECError

internal class PermissionCheckErrorHandler(private val model: AucMyAuctionManagementViewModel) :
    (List<ECError>?) -> Unit {
    override fun invoke(ecErrors: List<ECError>?) {
        model.eventListener.showError(errors = ecErrors)
    }
}
