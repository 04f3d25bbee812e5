package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import com.yahoo.mobile.client.android.tripledots.uimodel.ChatroomCarouselState
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Where and how a channel is opened from a chat screen (channel list, carousel, discover, search,
 * topic channel). The screens export it with [exportState] and hand it to the host's delegate,
 * which passes it on as the state of the channel's tab config; the channel screen reads its
 * launch options through [toChannelLaunchState].
 *
 * @param entryId the carousel entry (tab) the channel was picked from
 * @param navigateSearchResultConfig where to go once the channel is open, for a search result
 * @param messageId the message to show first
 * @param anchoredMessageId the message a discover item is anchored to
 */
@Parcelize
class TDSLaunchState internal constructor(
    val entryId: String? = null,
    internal val navigateSearchResultConfig: NavigateSearchResultConfig? = null,
    val isFromSearch: Boolean = false,
    val messageId: String? = null,
    val isFromCarousel: Boolean = false,
    val isFromDiscover: Boolean = false,
    val needBottomSheet: Boolean = false,
    val shouldCleanStack: Boolean = false,
    val isAgeChecked: Boolean = false,
    val anchoredMessageId: String? = null,
    val isAnonymous: Boolean = false,
) : Parcelable {

    /**
     * Whether the channel was a backfill entry of the carousel.
     */
    @IgnoredOnParcel
    var backfill: Boolean = false

    /**
     * The daily check-in challenge the channel is opened for (see [withChallengeModeEnable]).
     */
    @IgnoredOnParcel
    var dailyCheckInState: TDSDailyCheckInState? = null

    /**
     * The carousel's channels when the channel was opened from the chatroom carousel: the channel
     * pager shows them as its tabs and hands changes back to the carousel. Not kept across
     * process death.
     */
    @IgnoredOnParcel
    internal var carouselState: ChatroomCarouselState? = null

    /**
     * The launch options of the channel screen: a channel opened from a search result is
     * launched from inside the chat and goes on to the result.
     */
    fun toChannelLaunchState(): ChannelLaunchState =
        ChannelLaunchState(
            launchFromInternal = isFromSearch,
            navigateSearchResultArgs = navigateSearchResultConfig?.let { config ->
                NavigateSearchResultArgs().apply { this.config = config }
            },
            dailyCheckInstate = dailyCheckInState
        )

    companion object {
        /**
         * The launch state of a channel or the header picked in the chatroom carousel, carrying
         * the carousel's state.
         */
        internal fun exportState(
            carouselState: ChatroomCarouselState?,
            isFromCarousel: Boolean,
        ): TDSLaunchState = exportState(isFromCarousel = isFromCarousel).apply {
            this.carouselState = carouselState
        }

        internal fun exportState(
            entryId: String? = null,
            navigateSearchResultArgs: NavigateSearchResultArgs? = null,
            isFromSearch: Boolean = false,
            messageId: String? = null,
            isFromCarousel: Boolean = false,
            isFromDiscover: Boolean = false,
            needBottomSheet: Boolean = false,
            shouldCleanStack: Boolean = false,
            isAgeChecked: Boolean = false,
            anchoredMessageId: String? = null,
            isAnonymous: Boolean = false,
        ): TDSLaunchState = TDSLaunchState(
            entryId = entryId,
            navigateSearchResultConfig = navigateSearchResultArgs?.config,
            isFromSearch = isFromSearch,
            messageId = messageId,
            isFromCarousel = isFromCarousel,
            isFromDiscover = isFromDiscover,
            needBottomSheet = needBottomSheet,
            shouldCleanStack = shouldCleanStack,
            isAgeChecked = isAgeChecked,
            anchoredMessageId = anchoredMessageId,
            isAnonymous = isAnonymous,
        )
    }
}

/**
 * While a daily check-in challenge runs, a channel opened from the carousel takes the challenge's
 * check-in state along, so the channel screen opens in challenge mode. Without a check-in state the
 * launch state is returned as it is.
 */
fun TDSLaunchState?.withChallengeModeEnable(dailyCheckInState: TDSDailyCheckInState?): TDSLaunchState? {
    if (this == null || dailyCheckInState == null) return this
    this.dailyCheckInState = dailyCheckInState
    return this
}

/**
 * The launch options a channel screen takes from the state of its tab.
 *
 * @param openMessageEditor the input panel function to open once the channel is shown
 * @param dailyCheckInstate the daily check-in challenge the channel was opened for
 */
class ChannelLaunchState internal constructor(
    val launchFromInternal: Boolean = false,
    internal val navigateSearchResultArgs: NavigateSearchResultArgs? = null,
    val openMessageEditor: TDSInputPanelFunction? = null,
    val dailyCheckInstate: TDSDailyCheckInState? = null,
)
