/*
 * Posts a new question on a listing and updates the owning dialog fragment. On a confirmed post it
 * clears the pending entry keyed by stamp, adds one to the question count and rechecks the empty
 * view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ListingQuestion
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal class AddListingQuestionAction(
    private val listingId: String,
    private val question: ListingQuestion,
    private val fragment: AucListingQAItemDialogFragment,
    private val stamp: Long
) {
    suspend fun execute() {
        runCatching {
            ApiClient.addListingQuestion(listingId, question)
        }.onSuccess {
            if (it.isPostSuccess) {
                fragment.qaAdapter?.removeSendingId(stamp)
                fragment.questionCount += 1
                fragment.judgeToShowNoResultView()
            } else {
                // A call that completes without post success still counts as a failure, so the
                // server's error list goes to the same handler used for thrown exceptions.
                ErrorHandleUtils.errorHandling(it.errors, fragment.requireActivity(), "ECListingQAItemDialogFragment")
            }
        }.onFailure {
            ErrorHandleUtils.errorHandling(it, fragment.requireActivity(), "ECListingQAItemDialogFragment")
        }
    }
}
