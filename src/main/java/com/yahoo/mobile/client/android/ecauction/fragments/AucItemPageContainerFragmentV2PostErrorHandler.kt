/*
 * Function object that sends the errors and tracking data of a post error event to the shared
 * error handler, without an activity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucPostError
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

internal class AucItemPageContainerFragmentV2PostErrorHandler : (Event<AucPostError>) -> Unit {
    override fun invoke(event: Event<AucPostError>) {
        // Handling runs only when contentIfNotHandled yields content; a null result skips it.
        event.contentIfNotHandled?.let {
            ErrorHandleUtils.errorHandling(
                errors = it.errors,
                activity = null,
                errorSource = "AucItemPageContainerFragmentV2",
                errorTrack = it.errorTrack
            )
        }
    }
}
