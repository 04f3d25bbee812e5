/*
 * Holds what the channel header displays as a data class with an internal constructor, and copy()
 * keeps that visibility. The companion builds the group-channel variant from a channel and the
 * delegate's header settings. Two mutable launch flags sit outside the constructor.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.text.SpannableString
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.uimodel.WelcomeAutoQna

/**
 * What the channel header shows: title, avatar, status line, tag, feeling and the header buttons.
 */
@ConsistentCopyVisibility
data class ChannelHeaderConfig internal constructor(
    val title: String? = null,
    val avatarUrl: String? = null,
    val statusView: SpannableString? = null,
    internal val welcomeAutoQna: WelcomeAutoQna? = null,
    val isInBlacklist: Boolean? = null,
    val tagView: TDSChannelHeaderTagViewFactory? = null,
    val showBlockedMessage: Boolean = false,
    val showMiniChatroom: Boolean = false,
    val showMoreButton: Boolean = false,
    val badges: List<String>? = null,
    val isSnapshot: Boolean = false,
    val actionSet: Set<TDSChannelAction>? = null,
    val topFeeling: ChannelFeeling? = null,
    val endTs: String? = null,
    val showHeaderLeftButton: Boolean = false
) {

    /**
     * These two flags are declared in the body, so equals, hashCode, toString and copy ignore
     * them. A copy starts with both set to false again.
     */
    var launchFromInternal: Boolean = false
    var launchTopicChannelInternal: Boolean = false

    companion object {

        /**
         * A group header: the channel's subject and image, the delegate's status (the member
         * count under OneIM) and tag, and the most given feeling.
         */
        internal fun newGroupInstance(
            channel: TDSChannel?,
            headerDelegateConfig: TDSChannelHeaderDelegateConfig,
            enablePreviewMode: Boolean,
            isOneIM: Boolean,
            mostFeeling: ChannelFeeling?
        ): ChannelHeaderConfig {
            // Under OneIM with a known member total, the count replaces the delegate's status.
            // coerceAtLeast(1) keeps the count at 1 or more, so a total of 0 reads as 1.
            val status = if (isOneIM && channel?.memberTotal != null) {
                SpannableString(string(R.string.tds_channel_header_total_member_one_im, channel.memberTotal.coerceAtLeast(1)))
            } else {
                // Also used when the member total is null, even under OneIM.
                headerDelegateConfig.supportingStatus
            }
            // Fields not passed here keep their defaults: no blacklist state, no badges, no
            // welcome Q&A, and all header buttons and the blocked message off.
            return ChannelHeaderConfig(
                title = channel?.subject,
                avatarUrl = channel?.imageUrl,
                statusView = status,
                tagView = headerDelegateConfig.tagViewFactory,
                actionSet = headerDelegateConfig.actionSet,
                topFeeling = mostFeeling,
                endTs = channel?.endTs,
                isSnapshot = enablePreviewMode
            )
        }
    }
}
