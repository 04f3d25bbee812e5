/*
 * Builds the channel header configuration in a way that depends on the channel type. Each branch
 * first starts its repository fetches with scope.async and only then awaits them, so the requests
 * run at the same time. The SINGLE and BROADCAST branches ask computeHeaderConfig for an action
 * set and a more-button flag. When that set contains the BLOCK action, the blocked message is
 * shown, except in preview mode. GROUP passes its inputs to ChannelHeaderConfig.newGroupInstance,
 * and any other type throws.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.repository

import android.text.SpannableString

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.exception.TDSUserIdNotFoundException
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction
import com.yahoo.mobile.client.android.tripledots.model.isAdmin
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import com.yahoo.mobile.client.android.tripledots.utils.toEpochTimestamp
import com.yahoo.mobile.client.android.tripledots.utils.toOnlineTimeText
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Build channel header view config.
 */
internal suspend fun buildHeaderConfig(
    repository: ChannelRepository,
    scope: CoroutineScope,
    channelType: TDSChannelType,
    peerUserId: String?,
    enablePreviewMode: Boolean,
    channel: TDSChannel?
): ChannelHeaderConfig {

    // A failure in any async fetch is rethrown when its result is awaited, so it ends the whole
    // build.
    return when (channelType) {
        TDSChannelType.SINGLE -> {

            // The lambda throws TDSUserIdNotFoundException itself, so a null peer id surfaces as
            // that exception instead of the usual IllegalArgumentException. After this line,
            // peerUserId is smart-cast to String for the calls below.
            requireNotNull(peerUserId) { throw TDSUserIdNotFoundException() }

            val userInfoAsync = scope.async { repository.peerUserInfoDeferred(peerUserId) }
            val headerDelegateAsync = scope.async { repository.headerDelegateConfigDeferred() }
            val welcomeAutoQnaAsync = scope.async { repository.welcomeAutoQnaDeferred(peerUserId) }
            val checkIsInBlacklistAsync =
                scope.async { repository.checkIsInBlacklistDeferred(peerUserId) }

            // All four requests are already running, so awaiting them in this order takes about as
            // long as the slowest one.
            val userInfo = userInfoAsync.await()
            val headerDelegateConfig = headerDelegateAsync.await()
            val welcomeAutoQna = welcomeAutoQnaAsync.await()
            val isInBlacklist = checkIsInBlacklistAsync.await()

            // The value stays null if the user info is missing, if lastAccessedTs is missing or if
            // any conversion step returns null. The status below treats null the same as empty.
            val lastAccessTimeStamp =
                userInfo?.lastAccessedTs
                    ?.toEpochTimestamp(true)
                    ?.toSeconds() // Convert to Seconds.
                    ?.toOnlineTimeText() // Convert to well format of online time.

            // Prefix the status with the online time when it is available.
            val finalSupportStatus = if (lastAccessTimeStamp.isNullOrEmpty()) {
                // Example: online text T with status S gives "T S". With T and no status, the
                // result is "T " with a trailing space. With neither, it is "".
                headerDelegateConfig.supportingStatus ?: ""
            } else {
                "$lastAccessTimeStamp ${headerDelegateConfig.supportingStatus ?: ""}"
            }

            // The pair holds (action set, show more button) for this channel type and preview
            // mode; the blocked message goes with the block action.
            val computedConfig =
                repository.computeHeaderConfig(
                    channelType,
                    headerDelegateConfig,
                    enablePreviewMode
                )

            val showMoreButton = computedConfig.second
            // The status flags only check whether BLOCK is present; the other actions in the set
            // are not read here.
            val showBlock = TDSChannelAction.BLOCK in computedConfig.first

            val status = SpannableString(finalSupportStatus)

            ChannelHeaderConfig(
                title = userInfo?.nickname,
                avatarUrl = userInfo?.avatar,
                statusView = status,
                welcomeAutoQna = welcomeAutoQna,
                isInBlacklist = isInBlacklist,
                tagView = headerDelegateConfig.tagViewFactory,
                showBlockedMessage = showBlock && !enablePreviewMode,
                showMiniChatroom = PreferenceUtils.enableMiniChatroom,
                showMoreButton = showMoreButton,
                badges = userInfo?.badges
            )
        }

        TDSChannelType.BROADCAST -> {

            // Read once, before the fetches start, and used only to choose the notice text.
            val isOneIM = UserProfileRegistry.isOneIM()
            val userInfoAsync = scope.async { repository.creatorUserInfoDeferred(channel) }
            val headerDelegateAsync =
                scope.async { repository.headerDelegateConfigDeferred() }

            val userInfo = userInfoAsync.await()
            val headerDelegateConfig = headerDelegateAsync.await()

            val computedConfig =
                repository.computeHeaderConfig(
                    channelType,
                    headerDelegateConfig,
                    enablePreviewMode
                )

            val showMoreButton = computedConfig.second
            val showNotice = TDSChannelAction.BLOCK in computedConfig.first

            val noticeView = if (isOneIM) {
                // A null channel makes the let expression null, so the == true check fails and the
                // delegate status is used.
                if (channel?.let { isAdmin(it, UserProfileRegistry.currentRegisterId) } == true) {
                    // Show at least one member, also when the total is unknown.
                    val memberTotal = (channel.memberTotal ?: 0L).coerceAtLeast(1)
                    // Example: a memberTotal of null or 0 becomes 1, and 25 stays 25 before it is
                    // formatted into the resource string.
                    SpannableString(string(R.string.tds_channel_header_total_member_one_im, memberTotal))
                } else {
                    headerDelegateConfig.supportingStatus
                }
            } else {
                headerDelegateConfig.supportingStatus
            }

            // Unlike the SINGLE branch, the title comes from the channel subject, and preview mode
            // is also passed on as isSnapshot.
            ChannelHeaderConfig(
                title = channel?.subject,
                avatarUrl = userInfo?.avatar,
                statusView = noticeView,
                showBlockedMessage = showNotice && !enablePreviewMode,
                showMiniChatroom = PreferenceUtils.enableMiniChatroom,
                showMoreButton = showMoreButton,
                badges = userInfo?.badges,
                isSnapshot = enablePreviewMode
            )
        }

        TDSChannelType.GROUP -> {
            val headerDelegateAsync = scope.async { repository.headerDelegateConfigDeferred() }
            val feelingsAsync = scope.async { repository.feelingCountsDeferred(channel) }

            val headerDelegateConfig = headerDelegateAsync.await()
            val feelingCounts = feelingsAsync.await()
            // Example: counts 3, 7 and 0 pick the feeling with 7. If every count is 0, or the list
            // is null or empty, the result is null. For a tie, maxByOrNull keeps the first
            // maximum.
            val mostFeeling = feelingCounts?.maxByOrNull { it.count }
                ?.run { if (count > 0) this else null }

            // This branch returns directly through the group factory, which gets the current OneIM
            // flag together with the fetched inputs.
            return ChannelHeaderConfig.newGroupInstance(
                channel,
                headerDelegateConfig,
                enablePreviewMode,
                UserProfileRegistry.isOneIM(),
                mostFeeling
            )
        }
        else -> error("Can not support unknown channel type")
    }
}
