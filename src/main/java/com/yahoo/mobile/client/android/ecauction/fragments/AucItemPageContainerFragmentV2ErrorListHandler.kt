/*
 * Function object that passes the list of errors carried by an event to the shared error handler,
 * naming this fragment as their source.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

internal class AucItemPageContainerFragmentV2ErrorListHandler :
    (Event<List<ECError>>) -> Unit {
    override fun invoke(event: Event<List<ECError>>) {
        // Handling runs only when contentIfNotHandled yields content; a null result skips it.
        event.contentIfNotHandled?.let {
            ErrorHandleUtils.errorHandling(
                it, activity = null, errorSource = "AucItemPageContainerFragmentV2"
            )
        }
    }
}
