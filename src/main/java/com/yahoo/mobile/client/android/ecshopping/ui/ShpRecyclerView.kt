package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that notifies its children of temporary detach/attach
 * when they are attached to or detached from the window.
 */
open class ShpRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Each window attach of a child is also reported to it as the end of a temporary detach, and
     * each detach as the start of one.
     */
    override fun onChildAttachedToWindow(child: View) {
        child.onFinishTemporaryDetach()
    }

    override fun onChildDetachedFromWindow(child: View) {
        child.onStartTemporaryDetach()
    }
}
