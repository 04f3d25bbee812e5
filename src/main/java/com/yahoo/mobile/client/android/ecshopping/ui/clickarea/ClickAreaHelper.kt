/*
 * Reports which area of a view a click landed in. onTouch saves the coordinates of each ACTION_UP
 * without consuming the event, so the view's click then reaches onClick. onClick passes the
 * measured size and those coordinates to the subclass's calculateAreaIndex and forwards the index
 * to the listener. Nothing fires until attachToView hooks up a view.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.clickarea

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Get click area of a view
 *
 */
@StabilityInferred(parameters = 0)
abstract class ClickAreaHelper : View.OnTouchListener, View.OnClickListener {
    private var clickX = 0f
    private var clickY = 0f
    private var onClickAreaListener: OnClickAreaListener? = null
    private var view: View? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun destroyCallbacks() {
        view?.setOnTouchListener(null)
        view?.setOnClickListener(null)
    }

    abstract fun calculateAreaIndex(
        width: Int,
        height: Int,
        x: Float,
        y: Float
    ): Int

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCallbacks() {
        view?.setOnTouchListener(this)
        view?.setOnClickListener(this)
    }

    fun attachToView(view: View?) {
        if (this.view == view) return
        // Detaches both listeners from the previous view so it no longer reports to this helper.
        if (this.view != null) destroyCallbacks()
        this.view = view
        if (this.view == null) return
        setupCallbacks()
    }

    override fun onClick(v: View) {
        if (onClickAreaListener == null) return
        onClickAreaListener?.onClick(
            v,
            calculateAreaIndex(v.measuredWidth, v.measuredHeight, clickX, clickY)
        )
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val eventX = event.x
        val eventY = event.y
        if (event.action == MotionEvent.ACTION_UP) {
            clickX = eventX
            clickY = eventY
        }
        // Returning false lets the view go on to perform its click.
        return false
    }

    fun setOnClickAreaListener(listener: OnClickAreaListener) {
        this.onClickAreaListener = listener
    }
}
