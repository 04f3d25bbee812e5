/*
 * Passes any error body, parsed by ApiClient's getErrors, to ErrorHandleUtils.errorHandling
 * together with a weakly held activity. It always returns true, so no handler after it in a chain
 * ever runs.
 */
package com.yahoo.mobile.client.android.ecauction.error.handler

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import java.lang.ref.WeakReference
import okhttp3.ResponseBody

@StabilityInferred(parameters = 0)
class AucLegacyErrorHandler(
    activity: FragmentActivity?
) : AucApiErrorHandler {

    private val activity = WeakReference(activity)

    override fun handle(errorBody: ResponseBody?): Boolean {
        // A null body becomes an empty list rather than skipping errorHandling.
        val errors = errorBody?.let { with(ApiClient) { it.getErrors() } } ?: emptyList()
        ErrorHandleUtils.errorHandling(errors, activity.get(), TAG)
        return true
    }

    companion object {
        const val TAG = "LegacyErrorHandler"
    }
}
