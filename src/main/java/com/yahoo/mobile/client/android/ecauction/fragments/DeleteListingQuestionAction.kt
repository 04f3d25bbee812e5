/*
 * Deletes one question from a listing. When the server confirms the delete, the fragment's
 * question count drops by one and the parent is flagged to remove the item. The adapter entry with
 * the item's stamp is then dropped and the empty view is rechecked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal class DeleteListingQuestionAction(
    private val listingId: String,
    private val item: AucListingQAAdapter.ListingQnaQuestionItem,
    private val fragment: AucListingQAItemDialogFragment
) {
    suspend fun execute() {
        runCatching {
            ApiClient.deleteListingQuestionDetail(listingId, item.questionId)
        }.onSuccess {
            // A response without post success leaves the count, the parent flag and the adapter
            // unchanged.
            if (it.isPostSuccess) {
                fragment.questionCount-=1
                fragment.isParentNeedToRefresh = AucListingQAItemDialogFragment.ListingQaUpdateAction.REMOVE_ITEM

                fragment.qaAdapter?.removeSendingId(item.stamp)
                fragment.judgeToShowNoResultView()
            } else {
                // Server errors and thrown exceptions both go to one handler under the same tag.
                ErrorHandleUtils.errorHandling(it.errors, fragment.requireActivity(), "ECListingQAItemDialogFragment")
            }
        }.onFailure {
            ErrorHandleUtils.errorHandling(it, fragment.requireActivity(), "ECListingQAItemDialogFragment")
        }
    }
}
