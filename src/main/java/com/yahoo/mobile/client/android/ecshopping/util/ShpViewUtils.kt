/*
 * Helpers for views and UI. They find an Activity from a view, change margins, height and padding,
 * scroll a RecyclerView in two stages, animate price text, enlarge touch targets with a
 * TouchDelegate posted on the parent, and show toasts. The plain-toast helpers always show on the
 * main thread. The Fuji toast helpers take their context from ECSuperEnvironment and hand it, with
 * a computed bottom margin and (in three of them) a night-mode flag, to FujiToastUtils. No state
 * is kept between calls beyond the runnables they post.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Dimension
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getSystemBarsInsets
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt

object ShpViewUtils {

    /**
     * Number of items the first smooth scroll moves when the target is far away; the rest of the
     * distance is covered by a jump.
     */
    private const val SCROLL_ITEM_THRESHOLD = 10

    /**
     * Given in dp and turned into px through getDp for the default padding of expandTouchArea.
     */
    @Dimension(unit = Dimension.DP)
    const val DEFAULT_ENLARGE_SIZE = 20

    /**
     * Follows baseContext through nested ContextWrappers and stops at the first Activity. It
     * returns null once it reaches a context that is not a ContextWrapper.
     */
    fun getActivity(view: View): Activity? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * action bar height + system top bar height + 1px, used to decide when the scrim should be visible
     */
    fun getScrimVisibleHeightTrigger(activity: Activity): Int {
        val decorView = activity.window.decorView
        // Top system-bar inset of the decor view. For example, an action bar height of 144 and an
        // inset of 72 give 217.
        val sysTopBarHeight = decorView.getSystemBarsInsets().top
        return ECSuperViewUtils.actionBarHeight + sysTopBarHeight + 1
    }

    fun setMargin(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // The `!is` check also rejects null layout params, so views without margin params are left
        // as they are.
        if (view == null || view.layoutParams !is ViewGroup.MarginLayoutParams) {
            return
        }
        (view.layoutParams as ViewGroup.MarginLayoutParams).run {
            leftMargin = left
            topMargin = top
            rightMargin = right
            bottomMargin = bottom
            // Assigning the params back is what makes the view request a new layout with the
            // changed margins.
            view.layoutParams = this
        }
    }

    fun setHeight(view: View?, height: Int) {
        if (view == null) return
        // The view must already have layout params; only their height is replaced.
        view.layoutParams = view.layoutParams.apply {
            this.height = height
        }
    }

    fun smoothScrollToPosition(recyclerView: RecyclerView, @IntRange(from = 0) position: Int) {
        // Layout managers other than LinearLayoutManager get a plain smooth scroll.
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            recyclerView.smoothScrollToPosition(position)
            return
        }
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // RecyclerView returns NO_POSITION (-1) here when no item is fully visible, and that value
        // then takes part in the distance check.
        val firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        // Example: first visible item 50 and target 5 give a distance of 45. The list animates to
        // 40, then jumps to 5 after 600 ms, so only 10 items are animated.
        if (abs(firstItemPosition - position) > 10) {
            val immediate =
                if (firstItemPosition > position) {
                    (firstItemPosition - SCROLL_ITEM_THRESHOLD)
                } else {
                    (firstItemPosition + SCROLL_ITEM_THRESHOLD)
                }
            recyclerView.smoothScrollToPosition(immediate)
            // The delayed runnable holds the list only weakly; if the list has been collected by
            // then, the jump is skipped.
            val weakRef = WeakReference(recyclerView)
            recyclerView.postDelayed({
                weakRef.get()?.scrollToPosition(position)
            }, 600)
        } else {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    fun getSelectableItemBackgroundDrawable(context: Context): Drawable? {
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        // Resolves the attribute against the context's theme; the drawable can be null if the
        // theme does not define it.
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs)
        val resource = typedArray.getDrawable(0)
        // always recycle typedArrays before returning
        typedArray.recycle()
        return resource
    }

    fun doPriceChangeAnimation(
        tv: TextView,
        startPrice: Int,
        endPrice: Int,
        duration: Int
    ): ValueAnimator {
        // Starts at once and is returned so the caller can cancel it. Each frame writes the
        // current Int value to tv, formatted by ShpStringUtils.getPrice.
        val valueAnimator = ValueAnimator()
        valueAnimator.setObjectValues(startPrice, endPrice)
        valueAnimator.duration = duration.toLong()
        valueAnimator.addUpdateListener { animator ->
            tv.text = ShpStringUtils.getPrice(animator.animatedValue as Int)
        }
        valueAnimator.start()
        return valueAnimator
    }

    /**
     * Expands the touch area of [childView] by [extraPadding] on every side,
     * through a TouchDelegate set on its parent.
     *
     * @param childView view to be expanded
     */
    fun expandTouchArea(
        childView: View?,
        @IntRange(
            from = 1
        ) @Px
        extraPadding: Int = getDp(DEFAULT_ENLARGE_SIZE).roundToInt()
    ) {
        if (childView == null) {
            return
        }
        // Forwards the same padding to all four sides of the general overload.
        expandTouchArea(childView, extraPadding, extraPadding, extraPadding, extraPadding)
    }

    fun expandTouchArea(
        childView: View?,
        @IntRange(
            from = 0
        ) @Px
        extraPaddingLeft: Int,
        @IntRange(
            from = 0
        ) @Px
        extraPaddingTop: Int,
        @IntRange(
            from = 0
        ) @Px
        extraPaddingRight: Int,
        @IntRange(
            from = 0
        ) @Px
        extraPaddingBottom: Int
    ) {
        if (childView == null) {
            return
        }
        // All-zero padding sets no delegate at all.
        if (extraPaddingLeft + extraPaddingTop + extraPaddingRight + extraPaddingBottom == 0) {
            return
        }
        // the child's hit rect is read later, from the parent's message queue
        val parentView = childView.parent
        if (parentView is View) {
            // Run after pending layout so getHitRect returns laid-out bounds in the parent's
            // coordinates, which TouchDelegate expects. A parent holds only one touchDelegate, so
            // a later call for another child of the same parent replaces this one.
            parentView.post {
                val newTargetBounds = Rect()
                childView.getHitRect(newTargetBounds)
                newTargetBounds.left -= extraPaddingLeft
                newTargetBounds.top -= extraPaddingTop
                newTargetBounds.right += extraPaddingRight
                newTargetBounds.bottom += extraPaddingBottom
                // The parent is checked again because the child may have been detached or moved
                // before the runnable ran; the delegate goes on whichever parent it has then.
                if (childView.parent is View) {
                    (childView.parent as View).touchDelegate = TouchDelegate(
                        newTargetBounds,
                        childView
                    )
                }
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun showToastUntil(message: String, duration: Int) {
        // A NullPointerException while building or showing the toast is swallowed, so no toast
        // appears.
        try {
            Toast.makeText(ECSuperEnvironment.context, message, duration).show()
        } catch (ignored: NullPointerException) {
        }
    }

    @JvmOverloads
    fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        // On the main thread the toast is shown at once; on any other thread it is posted to a
        // Handler on the main looper.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showToastUntil(message, duration)
        } else {
            val handler = Handler(ECSuperEnvironment.context.mainLooper)
            handler.post { showToastUntil(message, duration) }
        }
    }

    @JvmOverloads
    fun showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
        // Resolves the string through ECSuperEnvironment.context, then takes the String path and
        // its thread handling.
        showToast(ECSuperEnvironment.context.getString(resId), duration)
    }

    fun showFujiToastWithActionButton(
        message: String,
        buttonText: String,
        buttonCallback: View.OnClickListener?,
        toastStyle: Int,
        durationMs: Int,
        bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar()
    ) {
        val context = ECSuperEnvironment.context
        FujiToastUtils.showFujiToastWithActionButton(
            context,
            message,
            buttonText,
            toastStyle,
            durationMs,
            bottomMargin.calculateMargin(),
            ShpSystemUiUtils.isNightModeActive(context),
            buttonCallback
        )
    }

    /**
     * Resolves the string and forwards to the String overload below with the same style, duration
     * and margin.
     */
    fun showFujiToast(
        @StringRes resId: Int,
        toastStyle: Int,
        duration: Int = 5000,
        toastBottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar()
    ) {
        showFujiToast(
            ECSuperEnvironment.context.getString(resId),
            toastStyle,
            duration,
            toastBottomMargin
        )
    }

    fun showFujiToast(
        @StringRes resId: Int,
        toastStyle: ToastStyle,
        parentView: ViewGroup,
        durationMs: ToastDuration = ToastDuration.Long
    ) {
        val context = ECSuperEnvironment.context
        val message = context.getString(resId)
        // The bottom system-bar inset is turned into dp and negated, then 12 is added. If pxToDp
        // gives 16, the offset is -4. This overload anchors to parentView and passes no night-mode
        // flag.
        val bottomInset = parentView.getSystemBarsInsets().bottom
        var bottomOffset = -ECSuperViewUtils.pxToDp(bottomInset) + 12
        FujiToastUtils.showFujiToast(
            context,
            message,
            toastStyle,
            durationMs,
            ToastBottomMargin.Custom(bottomOffset),
            anchorView = parentView
        )
    }

    fun showFujiToast(
        message: String,
        toastStyle: Int,
        duration: Int = 5000,
        toastBottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar()
    ) {
        val context = ECSuperEnvironment.context
        FujiToastUtils.showFujiToast(
            context,
            message,
            toastStyle,
            duration,
            toastBottomMargin.calculateMargin(),
            ShpSystemUiUtils.isNightModeActive(context)
        )
    }

    fun showFujiToastWithRightIcon(
        leftMessage: String,
        rightMessage: String,
        rightIcon: Drawable,
        toastStyle: Int,
        durationMs: Int,
        bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar()
    ) {
        val context = ECSuperEnvironment.context
        FujiToastUtils.showFujiToastWithRightIcon(
            context, leftMessage, rightIcon, rightMessage, toastStyle,
            durationMs, bottomMargin.calculateMargin(), ShpSystemUiUtils.isNightModeActive(context)
        )
    }

    /**
     * Reads LocalContext, so it can only be called from composition. It is true for a smallest
     * width of 360 dp or less.
     */
    @Composable
    fun isSmallWidthDevice() =
        LocalContext.current.resources.configuration.smallestScreenWidthDp <= 360

    /**
     * Adds to the current padding instead of replacing it, so repeated calls add up.
     */
    fun increasePadding(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        if (view == null) return
        view.setPadding(
            left + view.paddingLeft,
            top + view.paddingTop,
            right + view.paddingRight,
            bottom + view.paddingBottom
        )
    }

    fun shouldDisplayMoreCardsPerRow(activity: Activity): Boolean {
        // Strictly greater than 6.0 inches, as measured by ECSuperViewUtils.getWindowInches.
        return ECSuperViewUtils.getWindowInches(activity) > 6.0
    }
}
