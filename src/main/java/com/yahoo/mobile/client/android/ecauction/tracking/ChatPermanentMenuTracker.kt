/*
 * Logs clicks on the chatroom auto-reply menu. Both actions share one Flurry event and differ only
 * in link name and target type. No screen name is set on these params.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

object ChatPermanentMenuTracker {

    private const val EVENT_NAME_AUTO_REPLY_CLICK = "chatroom_autoreply_click"

    private const val LINK_NAME_QUESTION = "question"
    private const val LINK_NAME_FOLLOW = "follow"
    private const val TARGET_TYPE_FOLLOW = "追蹤我領取粉絲折扣碼"
    private const val TARGET_TYPE_QUESTION = "chinese string of question text"

    /**
     * Sent when the follow entry is tapped, using the follow link name and target type.
     */
    fun logForFansCampaignClicked() {
        val params = ECEventParams().apply {
            setLinkName(LINK_NAME_FOLLOW)
            setTargetType(TARGET_TYPE_FOLLOW)
        }

        FlurryTracker.logEvent(EVENT_NAME_AUTO_REPLY_CLICK, params)
    }

    fun logQnaClicked() {
        val params = ECEventParams().apply {
            setLinkName(LINK_NAME_QUESTION)
            setTargetType(TARGET_TYPE_QUESTION)
        }

        FlurryTracker.logEvent(EVENT_NAME_AUTO_REPLY_CLICK, params)
    }
}
