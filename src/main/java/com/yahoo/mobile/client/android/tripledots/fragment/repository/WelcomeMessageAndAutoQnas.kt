/*
 * Fetches a user's IM profile and auto Q&A list at the same time, then returns the welcome text,
 * empty when absent, with every Q&A marked as owned by that user.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.uimodel.WelcomeAutoQna
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun getWelcomeMessageAndAutoQnas(
    userId: String,
): WelcomeAutoQna = coroutineScope {
    // Both requests start before either await, so they overlap; if one fails, coroutineScope
    // cancels the other and rethrows.
    val imUserDeferred = async {
        ApiClient.getImUser(userId)
    }
    val qnaListDeferred = async {
        ApiClient.getAutoQnaList(userId = userId)
    }

    val imUser = imUserDeferred.await()
    val welcomeMessage = imUser.welcome.orEmpty()
    val qnaList = qnaListDeferred.await()
    qnaList.forEach {
        it.qnaOwner = userId
    }

    WelcomeAutoQna(welcomeMessage, qnaList)
}
