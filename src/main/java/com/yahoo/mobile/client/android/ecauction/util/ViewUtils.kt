package com.yahoo.mobile.client.android.ecauction.util

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import jp.wasabeef.blurry.Blurry
import com.yahoo.mobile.client.android.libs.mango.utils.ViewUtils as MangoViewUtils

@StabilityInferred(parameters = 0)
object ViewUtils {
    private var isSupportBlur = true

    /** False once a blur has failed on this device (see showBlurEffectInImageView). */
    @JvmStatic
    fun isSupportBlur(): Boolean = isSupportBlur

    /** Screen height in pixels, from the display metrics of the system resources. */
    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** Screen width in pixels, from the display metrics of the system resources. */
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** The view with the given id inside [view], typed as the caller expects; null when absent. */
    @JvmStatic
    fun <T : View> findViewById(view: View, id: Int): T? = view.findViewById(id)

    /** Pixels to density-independent pixels on the context's display, truncated. */
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).toInt()

    /** Density-independent pixels to pixels on the context's display, truncated. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    fun fadeInView(view: View, duration: Long, listener: Animator.AnimatorListener?) {
        // Clearing the listener first keeps the old listener from hearing this cancel.
        view.animate().setListener(null).cancel()
        view.alpha = 0f
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }

        // The start delay is clamped to zero or less, so a delay left from an earlier animation is
        // dropped.
        view.animate()
            .setStartDelay(minOf(view.animate().startDelay, 0L))
            .alpha(1f)
            .setDuration(duration)
            .setListener(listener)
    }

    fun getOffsetY(view: View) : Int {
        IntArray(2).let { location ->
            view.getLocationOnScreen(location)
            // Index 1 is the y coordinate on screen.
            return location[1]
        }
    }

    /**
     * Where the older screens put a tutorial note for [view]: {left, bottom, left, top} of the view
     * on screen. With [belowStatusBar] the y values are taken in a window that starts under the
     * status bar. The view's [dialog] is not needed: screen coordinates already include where the
     * dialog's window sits.
     */
    @JvmStatic
    fun tutorialPositionCal(view: View, dialog: Dialog?, belowStatusBar: Boolean): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = if (belowStatusBar) location[1] - MangoViewUtils.getStatusBarHeight(view.context) else location[1]
        return intArrayOf(left, top + view.height, left, top)
    }

    fun isAtTop(viewGroup: ViewGroup?): Boolean {
        // Null gives false and an empty group counts as at top. Otherwise the first child must
        // start at or above the top and upward scrolling must be impossible.
        return (viewGroup != null) && (viewGroup.childCount == 0 || (viewGroup.getChildAt(0).top <= 0 && !viewGroup.canScrollVertically(
            -1
        )
                ))
    }

    fun isViewScrollTop(view: ScrollView): Boolean = view.scrollY == 0

    fun showBlurEffectInImageView(ctx : Context?, view: View, blurPlaceHolderIv: ImageView?): Boolean {
        if(isSupportBlur) {
            try {
                view.post {
                    Blurry.with(ctx)
                        .async()
                        .radius(10)
                        .sampling(10)
                        .animate(1000)
                        .capture(view)
                        .into(blurPlaceHolderIv)
                }
            } catch (e: Exception) {
                // Once this is set, later calls skip blurring and return false.
                isSupportBlur = false
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
        return isSupportBlur
    }
}
