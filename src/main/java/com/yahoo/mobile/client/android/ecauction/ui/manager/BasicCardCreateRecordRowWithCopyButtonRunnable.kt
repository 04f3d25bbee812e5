package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/**
 * Widens the touch area of the row's copy button by common_space_12 on every side. Posted to the
 * row, so it runs once the button has been laid out and has its hit rect.
 */
class BasicCardCreateRecordRowWithCopyButtonRunnable(
    private val view: View,
    private val viewHolder: RecordRowWithCopyButtonViewHolder
) : Runnable {
    override fun run() {
        val rect = Rect()
        val extraTouchSpace = view.context.resources.getDimensionPixelSize(
            com.yahoo.mobile.client.android.libs.mango.core.R.dimen.common_space_12
        )
        viewHolder.copyButton.getHitRect(rect)
        rect.top -= extraTouchSpace
        rect.right += extraTouchSpace
        rect.bottom += extraTouchSpace
        rect.left -= extraTouchSpace
        view.touchDelegate = TouchDelegate(rect, viewHolder.copyButton)
    }
}
