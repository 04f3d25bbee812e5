/*
 * Collects six send flags, all true by default, and folds them into one Long built from
 * LTMessageAttribute values.
 */
package com.yahoo.mobile.client.android.tripledots.model

import com.syvatix.sdk.im.special.LTMessageAttribute

class MessageAttribute(
    private val saveMsg: Boolean = true,
    private val sendOnlineUsers: Boolean = true,
    private val sendInChannelUsers: Boolean = true,
    private val sendNotification: Boolean = true,
    private val addUnreadCount: Boolean = true,
    private val updateChLastMsg: Boolean = true
) {

    /**
     * Sums the value of each enabled flag; disabled flags add nothing, so all flags false returns
     * 0L. For example, only saveMsg and sendNotification set gives SAVE_MSG.value plus
     * SEND_NOTIFICATION.value.
     */
    fun toJuikerMessageAttribute(): Long {
        // saveMsg seeds the total, so it starts at zero when saving is off.
        var juikerMessageAttribute =
            if (saveMsg) LTMessageAttribute.SAVE_MSG.value else 0L

        if (sendOnlineUsers) {
            juikerMessageAttribute += LTMessageAttribute.SEND_ONLINE_USER.value
        }

        if (sendInChannelUsers) {
            juikerMessageAttribute += LTMessageAttribute.SEND_IN_CHANNEL_USER.value
        }

        if (sendNotification) {
            juikerMessageAttribute += LTMessageAttribute.SEND_NOTIFICATION.value
        }

        if (addUnreadCount) {
            juikerMessageAttribute += LTMessageAttribute.ADD_UNREAD_COUNT.value
        }

        if (updateChLastMsg) {
            juikerMessageAttribute += LTMessageAttribute.UPDATE_CHANNEL_LAST_MSG.value
        }

        return juikerMessageAttribute
    }
}
