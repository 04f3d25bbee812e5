/*
 * Joins a post type event and a force-show-error flag into one pair, the value type that
 * ValidationCollector consumes.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

/**
 * Pairs post type event with validation flag.
 */
internal class ValidatedEventPairer {
    suspend operator fun invoke(
        event: PostTypeEvent<PostDataModel>,
        forceShowError: Boolean
    ): Pair<PostTypeEvent<PostDataModel>, Boolean> = event to forceShowError
}
