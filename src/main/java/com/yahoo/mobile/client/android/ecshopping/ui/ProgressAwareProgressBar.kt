/*
 * Forwards every setProgress value to an optional listener, after the bar has stored it. Detaching
 * from the window drops the listener, so it must be set again after reattaching.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

class ProgressAwareProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ProgressBar(context, attrs, defStyle) {

    interface OnProgressChangedListener {
        fun onChanged(progressBar: View?, progress: Int)
    }

    private var progressChangedListener: OnProgressChangedListener? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressChangedListener = null
    }

    /**
     * The listener runs while this instance's lock is held, on whichever thread called
     * setProgress.
     */
    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)

        progressChangedListener?.onChanged(this, progress)
    }

    fun setOnProgressChangedListener(progressChangedListener: OnProgressChangedListener?) {
        this.progressChangedListener = progressChangedListener
    }
}
