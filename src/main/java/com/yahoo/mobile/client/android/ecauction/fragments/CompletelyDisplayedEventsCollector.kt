/*
 * Tells the presenter once, on the first completely displayed trending hot keywords position.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take

internal suspend fun completelyDisplayedEventsCollector(
    completelyDisplayedEventFlow: SharedFlow<Int>,
    fragment: AucLandingPageFragment
) = CompletelyDisplayedEventsFilterFlow(completelyDisplayedEventFlow, fragment)
    .take(1)
    .catch {
        // An upstream error ends the flow without reaching the presenter, and the string is
        // discarded.
        it.toString()
    }.collect { _ ->
        fragment.presenter?.onTrendingHotKeywordsDisplayed()
    }
