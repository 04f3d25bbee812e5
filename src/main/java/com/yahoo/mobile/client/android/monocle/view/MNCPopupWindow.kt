package com.yahoo.mobile.client.android.monocle.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow

internal open class MNCPopupWindow constructor(
    context: Context
) : PopupWindow(context) {
    /**
     * @return True if the popup is currently showing that 'will' be dismissed soon
     */
    protected var isDismissing = false

    /**
     * Animations to play.
     */
    private var enterAnimResId = 0
    private var exitAnimResId = 0

    override fun dismiss() {
        /**
         * Guard against while PopupWindow is doing the exit animation
         * If the popup is currently showing that will be dismissed soon, we won't do anything
         */
        if (isDismissing) {
            // A repeated dismiss during the exit animation is ignored, so the exit animation is
            // not restarted.
            return
        }

        /**
         * If animation resid is available, start animation, otherwise call super right away
         */
        if (startExitAnimation()) {
            // The popup stays shown here. The window only closes through superDismiss, which also
            // clears the flag.
            isDismissing = true
        } else {
            superDismiss()
        }
    }

    fun setIsDismissByTouchOutside(isDismissByTouchOutside: Boolean) {
        // Setup default values when creating the popup
        //
        // To ensure the proper handling of touch events, we need to call
        // setTouchable(), setFocusable(), and setOutsideTouchable(). The order of these calls do matter.
        isTouchable = true
        // Not focusable, so the window behind keeps input focus and key events.
        isFocusable = false
        isOutsideTouchable = isDismissByTouchOutside
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        // Ignore `anchor` and fill screen if we are creating full-screen popup
        if (height == WindowManager.LayoutParams.MATCH_PARENT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && anchor != null) {
            val anchorFrame = Rect()
            anchor.getGlobalVisibleRect(anchorFrame)

            // It's incorrect to use [anchor.height] because usually we want to pass the [yoff] distance
            height = anchor.resources.displayMetrics.heightPixels - anchorFrame.bottom - yoff
        }

        super.showAsDropDown(anchor, xoff, yoff)
        // The animation starts after the window is shown, on its content view.
        startEnterAnimation()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        startEnterAnimation()
    }

    /**
     * Set animations. Pass in a valid resource if you want to change from default animation.
     */
    fun setEnterAnimation(animResId: Int) {
        this.enterAnimResId = animResId
    }
    fun setExitAnimation(animResId: Int) {
        this.exitAnimResId = animResId
    }

    /**
     * Called with return true if animation exists, return false otherwise
     */
    protected fun startEnterAnimation(): Boolean {
        // A resource id of 0 means no animation was set, which is the default.
        if (contentView != null && enterAnimResId != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(contentView.context, enterAnimResId))
            return true
        }
        return false
    }
    protected fun startExitAnimation(): Boolean {
        if (contentView != null && exitAnimResId != 0) {
            val animation = AnimationUtils.loadAnimation(contentView.context, exitAnimResId)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    superDismiss()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            contentView.startAnimation(animation)
            return true
        }
        return false
    }

    /**
     * Call the PopupWindow's dismiss
     */
    protected fun superDismiss() {
        super.dismiss()
        // Cleared after the real dismiss, so the popup can be shown and dismissed again.
        isDismissing = false
    }
}
