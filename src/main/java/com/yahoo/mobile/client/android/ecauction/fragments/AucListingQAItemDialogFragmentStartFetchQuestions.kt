/*
 * Fetches a page of questions and posts them to the fragment's handler as message 1, so the result
 * is handled on that handler's looper. A failure only triggers the common error handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal suspend fun AucListingQAItemDialogFragment.startFetchQuestions(listingId: String?, offset: Int, count: Int) {
    // offset and count pass through unchanged, so the caller chooses which page to load; a null
    // listingId becomes an empty string.
    runCatching { ApiClient.getListingQuestions(listingId ?: "", offset, count, true) }
            .onSuccess { listingQuestions : ECListingQAQuestions ->
                getHandler().obtainMessage(1, listingQuestions).sendToTarget()
            }
            .onFailure { e ->
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
}
