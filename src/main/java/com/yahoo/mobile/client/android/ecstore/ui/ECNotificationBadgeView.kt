package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Action view of the notification center menu item; a tap on it goes to the click listener.
 */
class ECNotificationBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnNotificationBadgeClickListener {
        fun onNotificationBadgeClicked()
    }

    private var listener: OnNotificationBadgeClickListener? = null

    init {
        isClickable = true
        setOnClickListener { listener?.onNotificationBadgeClicked() }
    }

    fun setOnNotificationBadgeClickListener(listener: OnNotificationBadgeClickListener?) {
        this.listener = listener
    }
}
