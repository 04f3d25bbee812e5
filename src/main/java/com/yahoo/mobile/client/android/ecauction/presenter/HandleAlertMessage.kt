/*
 * Forwards an alert string to the presenter's view: an empty string hides the alert, and any other
 * string shows it.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

internal fun AucShippingFragmentPresenter.handleAlertMessage(alertMessage: String) {
    // If no view is attached, the message is dropped.
    val shippingFragmentView = view ?: return
    if (alertMessage.isEmpty()) {
        shippingFragmentView.hideAlertMessage()
    } else {
        shippingFragmentView.showAlertMessage(alertMessage)
    }
}
