/*
 * Fetches one question's detail and posts it to the fragment's handler as message 1, with the
 * question as its obj, so the result is handled on that handler's looper. A failure only triggers
 * the common error handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal suspend fun AucListingQAItemDialogFragment.startFetchQuestionDetail(listingId: String?, questionId: String?) {
    // Null ids become empty strings, so the request is still sent rather than skipped.
    runCatching { ApiClient.getListingQuestionDetail(listingId ?: "", questionId ?: "", true) }
            .onSuccess { listingQuestion: ECListingQAQuestion ->
                getHandler().obtainMessage(1, listingQuestion).sendToTarget()
            }
            .onFailure { e ->
                ErrorHandleUtils.errorHandlingWithCommonError()
            }
}
