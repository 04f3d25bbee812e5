/*
 * Builds a channel's default action set and decides whether a channel shows its more-options
 * control. getDefaultActionSet starts from visibility, notification and mark, adds report abuse
 * when the behavior delegate allows it, then adds extras chosen by channel type and config
 * provider. isShowMoreOption takes such a set together with the channel's type and ownership and
 * returns a yes or no.
 */
@file:JvmName("TDSChannelActionKt")

package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.utils.getExhaustive

/**
 * The result is a mutable insertion-ordered set, so repeated actions collapse and the order runs
 * base actions, then REPORT_ABUSE, then the extras.
 */
internal fun TDSChannelType.getDefaultActionSet(): Set<TDSChannelAction> {
    val actions = arrayOf(
        TDSChannelAction.VISIBILITY,
        TDSChannelAction.NOTIFICATION,
        TDSChannelAction.MARK,
    )

    return mutableSetOf(*actions).apply {

        // Runs in TDSEnvironment's scope so config and configProvider resolve from it;
        // this@getDefaultActionSet is needed to reach the channel type, because plain this now
        // means the environment.
        TDSEnvironment.run {
            // add 'report abuse' action when the behavior delegate enables it
            if (config.behaviorDelegate.enableReportAbuseChannel()) {
                add(TDSChannelAction.REPORT_ABUSE)
            }

            // The when has no else branch, so it must cover every TDSChannelType value, and a new
            // enum value will not compile until it is handled here.
            val extraActions = when (this@getDefaultActionSet) {
                TDSChannelType.UNKNOWN -> arrayOf()
                TDSChannelType.SINGLE -> {
                    when (configProvider) {
                        ConfigProvider.TW_AUCTION -> {
                            arrayOf(
                                TDSChannelAction.SEARCH,
                                TDSChannelAction.BLOCK,
                                TDSChannelAction.ABOUT_ME
                            )
                        }
                        // SEARCH and BLOCK are always added here; the C2C profile flag also swaps
                        // MARK for PROFILE, SHARE and C2C_QRCODE.
                        ConfigProvider.TW_SUPER_APP -> {
                            var moreActions = arrayOf(
                                TDSChannelAction.SEARCH,
                                TDSChannelAction.BLOCK,
                            )
                            if (configProvider.enableC2CProfile) {
                                // actions[2] is MARK, so this relies on the order of the actions
                                // array; reordering that array would remove a different action.
                                remove(actions[2])
                                // Example: with the flag on and report abuse off, the set ends as
                                // VISIBILITY, NOTIFICATION, SEARCH, BLOCK, PROFILE, SHARE,
                                // C2C_QRCODE.
                                moreActions += arrayOf(
                                    TDSChannelAction.PROFILE,
                                    TDSChannelAction.SHARE,
                                    TDSChannelAction.C2C_QRCODE,
                                )
                            }
                            moreActions
                        }
                        ConfigProvider.TW_STORE -> {
                            arrayOf(
                                TDSChannelAction.SEARCH,
                                TDSChannelAction.BLOCK
                            )
                        }
                        else -> arrayOf(TDSChannelAction.SEARCH)
                    }
                }
                TDSChannelType.GROUP -> {
                    arrayOf(
                        TDSChannelAction.SEARCH,
                        TDSChannelAction.EXIT_CHANNEL,
                    )
                }
                TDSChannelType.BROADCAST -> {
                    // Broadcast channels get share and QR code only when isOneIM() is true;
                    // otherwise exit is their sole extra.
                    if (UserProfileRegistry.isOneIM()) {
                        arrayOf(
                            TDSChannelAction.SHARE,
                            TDSChannelAction.QRCODE,
                            TDSChannelAction.EXIT_CHANNEL
                        )
                    } else {
                        arrayOf(TDSChannelAction.EXIT_CHANNEL)
                    }
                }
            }
            // Extras already in the set are ignored, so no action appears twice.
            addAll(extraActions)
        }
    }

}

/**
 * A null channel, or one whose type is not single, group or broadcast, gives false.
 */
internal fun TDSChannel?.isShowMoreOption(
    actionSet: Set<TDSChannelAction>?
) = when (this?.type) {
    // A single channel shows the control whenever the set has at least one action.
    TDSChannelType.SINGLE -> (actionSet != null && actionSet.isNotEmpty())
    // A group also requires isOwner() and isAnonymous() to both be false.
    TDSChannelType.GROUP -> (actionSet != null && actionSet.isNotEmpty()) && !this.isOwner() && !this.isAnonymous()
    // A broadcast channel ignores the action set and depends only on isOwner() being false.
    TDSChannelType.BROADCAST -> !this.isOwner()
    else -> false
}.getExhaustive()
