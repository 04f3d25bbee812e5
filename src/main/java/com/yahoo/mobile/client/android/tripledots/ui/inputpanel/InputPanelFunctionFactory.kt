/*
 * Maps each TDSChannelAction to a menu entry made of a tag string, an icon and a label, using
 * channel-state flags fixed at construction. A null result means the action gets no entry: SEARCH
 * and MARK when their flags are off, and any action not listed. The two toggle actions,
 * NOTIFICATION and BLOCK, show the action that would flip the current state rather than the state
 * itself. A new factory must be created when any flag changes, since the flags are read-only.
 */
package com.yahoo.mobile.client.android.tripledots.ui.inputpanel

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction

/**
 * The factory to create [TDSInputPanelFunction]
 */
class InputPanelFunctionFactory(
    private val isChannelBlocked: Boolean,
    private val isSearchEnabled: Boolean,
    private val isNotificationEnabled: Boolean,
    private val isBroadcastChannel: Boolean,
    private val isMarkEnabled: Boolean = true
) {
    /**
     * Labels are resolved through string() at each call, so every call builds a fresh entry.
     */
    fun create(action: TDSChannelAction): TDSInputPanelFunction? {
        return when (action) {
            // Search gets no entry when disabled, rather than a disabled one.
            TDSChannelAction.SEARCH -> if (isSearchEnabled) {
                TDSInputPanelFunction("tag_search", R.drawable.tds_vt_ic_action_search, string(R.string.tds_channel_action_search))
            } else {
                null
            }
            TDSChannelAction.SHARE -> {
                TDSInputPanelFunction("tag_share", R.drawable.tds_vt_ic_share, string(R.string.tds_channel_action_share))
            }
            TDSChannelAction.QRCODE -> {
                TDSInputPanelFunction("tag_qr_code", R.drawable.tds_vt_ic_qr_code, string(R.string.tds_channel_action_qr_code))
            }
            // isMarkEnabled defaults to true, so only an explicit false hides this entry.
            TDSChannelAction.MARK -> if (isMarkEnabled) {
                TDSInputPanelFunction("tag_mark", R.drawable.tds_vt_ic_action_tag, string(R.string.tds_channel_action_tag))
            } else {
                null
            }
            TDSChannelAction.NOTIFICATION -> {
                // For example, with isNotificationEnabled true the entry shows the
                // notification-off icon and the disable label, so tapping offers to turn
                // notifications off.
                TDSInputPanelFunction(
                    "tag_notification",
                    if (isNotificationEnabled) R.drawable.tds_vt_ic_action_notification_off else R.drawable.tds_vt_ic_action_notification_on,
                    if (isNotificationEnabled) string(R.string.tds_channel_action_disable_notification) else string(R.string.tds_channel_action_enable_notification)
                )
            }
            TDSChannelAction.BLOCK -> {
                // With isChannelBlocked true the entry offers unblock; otherwise it offers block.
                TDSInputPanelFunction(
                    "tag_block",
                    if (isChannelBlocked) R.drawable.tds_vt_ic_action_unblock else R.drawable.tds_vt_ic_action_block,
                    if (isChannelBlocked) string(R.string.tds_channel_action_unblock) else string(R.string.tds_channel_action_block)
                )
            }
            TDSChannelAction.EXIT_CHANNEL -> {
                // The icon is the same for every channel; only the label changes for broadcast
                // channels.
                TDSInputPanelFunction(
                    "tag_exit_channel",
                    R.drawable.tds_vt_ic_action_exit,
                    if (isBroadcastChannel) string(R.string.tds_channel_action_exit_broadcast_channel) else string(R.string.tds_channel_action_exit_channel)
                )
            }
            TDSChannelAction.REPORT_ABUSE -> {
                TDSInputPanelFunction("tag_report_abuse", R.drawable.tds_vt_ic_action_report, string(R.string.tds_channel_action_report))
            }
            TDSChannelAction.PROFILE -> {
                TDSInputPanelFunction("tag_profile", R.drawable.tds_vt_ic_action_profile, string(R.string.tds_channel_action_profile))
            }
            // This uses the same icon as QRCODE but its own tag and label, so handlers must tell
            // the two apart by tag.
            TDSChannelAction.C2C_QRCODE -> {
                TDSInputPanelFunction("tag_c2c_qrcode", R.drawable.tds_vt_ic_qr_code, string(R.string.tds_channel_action_c2c_qr_code))
            }
            else -> null
        }
    }
}
