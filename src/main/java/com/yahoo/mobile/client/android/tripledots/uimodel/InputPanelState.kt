/*
 * Mutable state bag for the chat input panel. It holds which channel the panel serves, its
 * configuration and lifecycle listener, and the sticker and feeling choices on offer. It also
 * keeps the current keyboard status, typed text, search cursor and counts, and reply preview.
 * Visibility and the user's status complete it.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.config.PermanentMenuConfig
import com.yahoo.mobile.client.android.tripledots.model.ChannelFeeling
import com.yahoo.mobile.client.android.tripledots.model.StickerSet
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSImUser
import com.yahoo.mobile.client.android.tripledots.ui.InputPanelLifecycleEventListener
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.KeyboardPanel
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelConfig
import com.yahoo.mobile.client.android.tripledots.ui.spec.ReplyMessageViewUiSpec

/**
 * Every property is a var with a default, so an instance starts almost empty: nulls, both search
 * counters at 0, visible, and Active status. It is then filled in piecemeal. It is not a data
 * class, so equality is by reference, and it is visible only inside its module.
 */
internal class InputPanelState(
    var channelId: String? = null,
    var customConfig: TDSInputPanelConfig? = null,
    var channelType: TDSChannelType? = null,
    var channel: TDSChannel? = null,
    var listener: InputPanelLifecycleEventListener? = null,
    var stickerSuites: List<StickerSet.StickerSuites>? = null,
    var channelFeelings: List<ChannelFeeling>? = null,
    var keyboardStatus: KeyboardPanel.Status? = null,
    var inputText: String? = null,
    var searchPosition: Int = 0,
    var totalSearchResultSize: Int = 0,
    var replyMessagePreview: ReplyMessageViewUiSpec? = null,
    var permanentMenuConfig: PermanentMenuConfig? = null,
    var isVisible: Boolean = true,
    var userStatus: TDSImUser.Status = TDSImUser.Status.Active
)
