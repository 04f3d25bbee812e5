package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSTimestampDisplayMode
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText

/**
 * The timestamp above the first bubble of a session. In SESSION mode it carries the time (with the
 * date when the date is shown); in the other modes each bubble shows its own time, so only the
 * date is put above a session that starts a new day.
 */
class BubbleSessionTimestampPresenterSpecFactory(
    private val timestampDisplayMode: TDSTimestampDisplayMode
) {
    fun create(bubble: MessageBubble): BubbleSessionTimestampPresenterSpec {
        val sendTime = bubble.message?.sendTime
            ?: return BubbleSessionTimestampPresenterSpec(false, "")
        val canShow = bubble.sessionPosition.canShowSessionTimestamp
        val seconds = sendTime.toSeconds()
        return when (timestampDisplayMode) {
            TDSTimestampDisplayMode.SESSION -> BubbleSessionTimestampPresenterSpec(
                isVisible = canShow,
                text = if (bubble.isDateShown) {
                    seconds.toTimeText(TDSDateTimeFormat.YMDHM)
                } else {
                    seconds.toTimeText(TDSDateTimeFormat.HM)
                }
            )
            else -> BubbleSessionTimestampPresenterSpec(
                isVisible = canShow && bubble.isDateShown,
                text = seconds.toTimeText(TDSDateTimeFormat.YMD)
            )
        }
    }
}
