/*
 * Suspends on the view model's block-list fetch, and a null result passes through unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

internal suspend fun getUserBlockListDeferred(model: ChannelViewModel): List<String>? =
    model.getUserBlockList()
