/*
 * Enlarges a view's clickable area by installing a TouchDelegate on its parent. setSize must run
 * first to load per-side margins from attributes. createTouchDelegate then builds the delegate
 * after layout, growing the view's hit rectangle on each side with a positive margin by that
 * margin plus the system touch slop. When every margin is zero, or the parent is not a View,
 * nothing is installed.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration

import com.yahoo.mobile.client.android.ecstore.core.R

/**
 * An agent holder used for enlarging view's clickable touch area
 */
class StoTouchAreaEnlarger(private val view: View) {
    /**
     * Reused for each createTouchDelegate call and changed in place before it is handed to the
     * TouchDelegate.
     */
    private val hitRect = Rect()
    private val enlargeArea = Rect()

    fun createTouchDelegate() {
        // All sides are zero before setSize runs, or when no attribute was set, so no delegate is
        // created.
        if (enlargeArea.left == 0
            && enlargeArea.top == 0
            && enlargeArea.right == 0
            && enlargeArea.bottom == 0
        ) {
            return
        }
        (view.parent as? View)?.apply {
            // Posting delays the work until after layout, so getHitRect returns the view's real
            // position in its parent.
            post {
                view.getHitRect(hitRect)
                val scaledTouchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
                // For example, with a left margin of 10 px, a slop of 8 px and a hit left of 100,
                // the new left is 82.
                enlargeArea.left.takeIf { e -> e > 0 }?.let { e -> hitRect.left -= e + scaledTouchSlop }
                enlargeArea.top.takeIf { e -> e > 0 }?.let { e -> hitRect.top -= e + scaledTouchSlop }
                enlargeArea.right.takeIf { e -> e > 0 }?.let { e -> hitRect.right += e + scaledTouchSlop }
                enlargeArea.bottom.takeIf { e -> e > 0 }?.let { e -> hitRect.bottom += e + scaledTouchSlop }
                // A parent holds only one TouchDelegate, so this replaces any delegate already set
                // on it.
                setTouchDelegate(TouchDelegate(hitRect, view))
            }
        }
    }

    fun setSize(context: Context, attr: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(attr, R.styleable.StoTouchAreaEnlarger, defStyle, 0)
        enlargeArea.left = a.getDimensionPixelSize(R.styleable.StoTouchAreaEnlarger_enlarge_touchAreaLeft, 0)
        enlargeArea.top = a.getDimensionPixelSize(R.styleable.StoTouchAreaEnlarger_enlarge_touchAreaTop, 0)
        enlargeArea.right = a.getDimensionPixelSize(R.styleable.StoTouchAreaEnlarger_enlarge_touchAreaRight, 0)
        enlargeArea.bottom = a.getDimensionPixelSize(R.styleable.StoTouchAreaEnlarger_enlarge_touchAreaBottom, 0)
        // A positive uniform value overrides every per-side value. For example, touchArea 12 with
        // touchAreaLeft 20 gives 12 on all sides.
        a.getDimensionPixelSize(R.styleable.StoTouchAreaEnlarger_enlarge_touchArea, 0)
            .takeIf { e -> e > 0 }
            ?.apply {
                enlargeArea.set(this, this, this, this)
            }
        a.recycle()
    }
}
