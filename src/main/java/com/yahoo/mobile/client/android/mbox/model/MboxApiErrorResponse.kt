/*
 * Wraps a single non-null error object, whose reference can be reassigned.
 */
package com.yahoo.mobile.client.android.mbox.model

import androidx.annotation.Keep

@Keep
data class MboxApiErrorResponse(var error: MboxApiError)
