/*
 * Posts an answer to a listing question and reacts to the result. A successful post marks the
 * parent for a status-change refresh and clears the pending entry keyed by stamp. A rejected post
 * or a thrown error goes to ErrorHandleUtils.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.ListingAnswer
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal suspend fun AucListingQAItemDialogFragment.replyListingQuestion(listingId: String, questionId: String, answer: ListingAnswer, stamp: Long) {
    // runCatching captures any exception from the API call and routes it to onFailure, so it never
    // reaches the caller.
    runCatching { ApiClient.replyListingQuestion(listingId, questionId, answer) }
            .onSuccess { response : ECPostResponseBase ->
                val success = response.isPostSuccess
                // A response can come back without an exception yet still report failure, so
                // isPostSuccess decides which branch runs.
                if(success) {
                    isParentNeedToRefresh = AucListingQAItemDialogFragment.ListingQaUpdateAction.CHANGE_STATUS
                    // stamp identifies the locally shown sending entry; this removal is skipped
                    // when qaAdapter is null.
                    qaAdapter?.removeSendingId(stamp)
                } else {
                    ErrorHandleUtils.errorHandling(response.errors, requireActivity(), "ECListingQAItemDialogFragment")
                }
            }
            .onFailure { e ->
                ErrorHandleUtils.errorHandling(e, requireActivity(), "ECListingQAItemDialogFragment")
            }
}
