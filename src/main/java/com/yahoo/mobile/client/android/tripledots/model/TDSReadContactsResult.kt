/*
 * Sealed result of reading contacts: the contacts, a permission denial, or a thrown error, so
 * when-expressions over it can be exhaustive.
 */
package com.yahoo.mobile.client.android.tripledots.model

import androidx.annotation.Keep

@Keep
sealed class TDSReadContactsResult {

    data class Success(
        val contacts: List<TDSContact>
    ) : TDSReadContactsResult()

    object PermissionDenied : TDSReadContactsResult()

    data class Error(val e: Throwable) : TDSReadContactsResult()
}
