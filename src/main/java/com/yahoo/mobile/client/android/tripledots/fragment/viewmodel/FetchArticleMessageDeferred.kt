/*
 * Suspends on the view model's article-message fetch and returns nothing.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun fetchArticleMessageDeferred(model: ChannelViewModel) {
    model.fetchArticleMessage()
}
