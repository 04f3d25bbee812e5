/*
 * Handles HTTP failure events for the listing Q&A dialog. When an event has content, it reads the
 * first API error from the response. If that error matches the target code, its user message is
 * shown; otherwise it goes to the general error handler. In every case where the event has
 * content, the dialog's footer and shadow are hidden.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

import androidx.lifecycle.Observer

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.libs.ecmix.model.Event

import retrofit2.HttpException

internal class AucListingQAItemDialog2FragmentHttpErrorObserver(
    private val messageAlertUtils: MessageAlertUtils?,
    private val fragment: AucListingQAItemDialog2Fragment
) : Observer<Event<HttpException>> {
    override fun onChanged(value: Event<HttpException>) {
        // When contentIfNotHandled is null, nothing happens. If there is no response, or no errors
        // are parsed from it, no message or handler runs, but the footer and shadow below are
        // still hidden.
        value.contentIfNotHandled?.let { err ->
            err.response()?.let { ApiClient.getErrors(it)?.firstOrNull() }?.let { error ->
                if (ErrorHandleUtils.isErrorTarget(listOf(error), "404005")) {
                    messageAlertUtils?.show(
                        ErrorHandleUtils.getErrorMsgToUser(error, "AucListingQAItemDialog2Fragment")
                    )
                } else {
                    // The fragment's activity is passed as it stands and may be null once the
                    // fragment is detached.
                    ErrorHandleUtils.errorHandling(
                        error,
                        fragment.activity,
                        "AucListingQAItemDialog2Fragment"
                    )
                }
            }
            // onFailure
            fragment.binding.footer.visibility = View.GONE
            fragment.binding.shadowListingQnaDetail.visibility = View.GONE
        }
    }
}
