/*
 * A ProgressBar that reports each setProgress call to an optional listener, passing itself and the
 * value. The listener is cleared when the view is detached, so it must be set again after the view
 * is reattached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

class ShpProgressAwareProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {
    interface OnProgressChangedListener {
        fun onChanged(v: View?, progress: Int)
    }

    private var progressChangedListener: OnProgressChangedListener? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressChangedListener = null
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // The listener receives the argument as it was passed, not the value ProgressBar stored
        // after clamping.
        progressChangedListener?.onChanged(this, progress)
    }

    fun setOnProgressChangedListener(onProgressChangedListener: OnProgressChangedListener?) {
        progressChangedListener = onProgressChangedListener
    }
}
