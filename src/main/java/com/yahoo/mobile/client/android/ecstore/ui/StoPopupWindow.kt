/*
 * Extends PopupWindow so the content view plays an optional enter animation once shown, and an
 * optional exit animation before the window actually closes. dismiss starts the exit animation,
 * and its end listener posts a task to the main looper. That task calls super.dismiss through
 * superDismiss, which also clears the isDismissing flag. Animation ids must be set before showing
 * or dismissing to take effect.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils

open class StoPopupWindow(context: Context) : PopupWindow(context) {

    /**
     * A resource id of 0 means no animation, so the show or dismiss happens immediately.
     */
    private var enterAnimResId: Int = 0
    private var exitAnimResId: Int = 0
    /**
     * True from the start of an exit animation until superDismiss runs, so repeated dismiss calls
     * during the animation are ignored.
     */
    private var isDismissing: Boolean = false

    fun setEnterAnimation(enterAnimResId: Int) {
        this.enterAnimResId = enterAnimResId
    }

    fun setExitAnimation(exitAnimResId: Int) {
        this.exitAnimResId = exitAnimResId
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        startEnterAnimation()
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        startEnterAnimation()
    }

    override fun dismiss() {
        if (isDismissing) {
            return
        }
        if (startExitAnimation()) {
            isDismissing = true
        } else {
            superDismiss()
        }
    }

    private fun superDismiss() {
        super.dismiss()
        isDismissing = false
    }

    protected fun startEnterAnimation(): Boolean {
        val contentView = contentView ?: return false
        val enterAnimResId = enterAnimResId
        if (enterAnimResId == 0) {
            return false
        }
        val anim = AnimationUtils.loadAnimation(contentView.context, enterAnimResId)
        contentView.startAnimation(anim)
        return true
    }

    protected fun startExitAnimation(): Boolean {
        val contentView = contentView ?: return false
        val exitAnimResId = exitAnimResId
        if (exitAnimResId == 0) {
            return false
        }
        val exitAnim = AnimationUtils.loadAnimation(contentView.context, exitAnimResId)
        exitAnim.setAnimationListener(object : ECAnimationUtils.SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                postDelayedSuperDismiss()
            }
        })
        contentView.startAnimation(exitAnim)
        return true
    }

    protected fun postDelayedSuperDismiss() {
        // Posting moves the window removal out of the animation callback to a later main-thread
        // pass. If the popup has already closed by then, nothing is done.
        Handler(Looper.getMainLooper()).post(Runnable {
            if (!isShowing) {
                return@Runnable
            }
            superDismiss()
        })
    }

    /**
     * Outside touches dismiss the popup only when isDismiss is true. The popup stays
     * non-focusable, and update() applies these flags to a window that is already showing.
     */
    fun setIsDismissByTouchOutside(isDismiss: Boolean) {
        isTouchable = true
        isFocusable = false
        isOutsideTouchable = isDismiss
        update()
    }
}
