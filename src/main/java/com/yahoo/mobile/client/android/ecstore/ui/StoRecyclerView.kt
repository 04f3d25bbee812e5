package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that notifies its children of temporary detach/attach
 * when they are attached to or detached from the window.
 */
open class StoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle) {

    override fun onChildAttachedToWindow(child: View) {
        child.onFinishTemporaryDetach()
    }

    override fun onChildDetachedFromWindow(child: View) {
        child.onStartTemporaryDetach()
    }
}
