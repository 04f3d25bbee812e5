/*
 * Forwards each error message string to the view model's error message event sender.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

private class ErrorMessageSender(private val receiver: AucPostSpecEditorFragmentViewModel) :
    (String) -> Unit {

    override fun invoke(message: String) {
        receiver.sendErrorMessageEvent(message)
    }
}
