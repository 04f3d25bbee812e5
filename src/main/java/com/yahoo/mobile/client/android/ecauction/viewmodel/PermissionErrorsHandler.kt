/*
 * Callback that passes a set of permission errors, as received, to the view model's event listener
 * to handle.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.PermissionError

internal class PermissionErrorsHandler(private val model: AucMyAuctionManagementViewModel) :
    (Set<PermissionError>) -> Unit {
    override fun invoke(errors: Set<PermissionError>) {
        model.eventListener.handlePermissionErrors(errors = errors)
    }
}
