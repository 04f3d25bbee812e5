package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yahoo.mobile.client.android.monocle.R

/**
 * A view that represents the similar button; clicks on its inner view are forwarded to the listener set on it.
 */
class SimilarButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.ymnc_view_similar_button, this)
    }

    /**
     * Stays null until setOnClickListener is called, so any earlier clicks on the inner view do
     * nothing.
     */
    private var delegateClickListener: OnClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<View>(R.id.ymnc_srp_item_similar_button_inner).apply {
            setOnClickListener {
                // The listener receives this SimilarButton as the clicked view, not the inner
                // view.
                delegateClickListener?.onClick(this@SimilarButton)
            }
        }
    }

    /**
     * Stores the listener instead of registering it on this frame, so clicks reach it only through
     * the inner view.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        delegateClickListener = listener
    }
}
