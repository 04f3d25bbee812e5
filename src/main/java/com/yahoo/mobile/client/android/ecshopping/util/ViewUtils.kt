/*
 * Gathers static helpers for views in one object: layout sizing and margins, touch-area expansion,
 * scrolling, screen metrics, unit conversion and toasts. Most size and conversion helpers read
 * DisplayMetrics through the private getDisplayMetrics, which defaults to the application context
 * and falls back to it. The toast helpers also use the application context, so they need no
 * Activity. showToast posts to the main looper when called off the main thread. The showFujiToast
 * overloads converge on the String variant that calls FujiToastUtils.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Dimension
import androidx.annotation.IntRange
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils

import java.lang.ref.WeakReference

import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

object ViewUtils {
    /**
     * How far, in items, smoothScrollToPosition will smooth-scroll before it jumps straight to the
     * target.
     */
    private const val SCROLL_ITEM_THRESHOLD = 10
    @Dimension(unit = Dimension.DP) const val DEFAULT_ENLARGE_SIZE = 20F

    @JvmStatic fun getToolbarHeight(context: Context): Int {
        return ResourceUtils.getActionBarHeight(context) + ResourceUtils.getStatusBarHeight()
    }

    /**
     * Setting both values makes the toolbar extend under the status bar: its height adds the
     * status bar height, and the same amount of top padding keeps its content below the status
     * bar.
     */
    @JvmStatic fun adjustToolbarHeight(context: Context, toolbar: Toolbar) {
        val params = toolbar.layoutParams
        params.height = getToolbarHeight(context)
        toolbar.setPadding(0, ResourceUtils.getStatusBarHeight(), 0, 0)
        toolbar.layoutParams = params
    }

    @JvmStatic fun setWidth(view: View?, width: Int) {
        view ?: return
        val params = view.layoutParams
        // Reassigning layoutParams below, not only mutating them, is what makes the view pick up
        // the new size.
        params.width = width
        view.layoutParams = params
    }

    @JvmStatic fun setHeight(view: View?, height: Int) {
        view ?: return
        val params = view.layoutParams
        params.height = height
        view.layoutParams = params
    }

    @JvmStatic fun setMargin(view: View?, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        view ?: return
        // Does nothing when the parent's layout params carry no margins.
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = leftMargin
            params.topMargin = topMargin
            params.rightMargin = rightMargin
            params.bottomMargin = bottomMargin
            view.layoutParams = params
        }
    }

    @JvmStatic fun increasePadding(view: View?, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
        if (view == null) {
            return
        }
        // Adds to the current padding rather than replacing it, so repeated calls accumulate; 8 px
        // existing plus 4 gives 12.
        view.setPadding(view.paddingLeft + paddingLeft, view.paddingTop + paddingTop,
            view.paddingRight + paddingRight, view.paddingBottom + paddingBottom)
    }

    @JvmStatic
    fun doPriceChangeAnimation(tv: TextView, min: Int, max: Int, duration: Int): ValueAnimator {
        val animator = ValueAnimator()
        // Each frame's animated value is cast to Int and formatted by ShpStringUtils.getPrice. The
        // animator is started before it is returned, so callers can only cancel or observe it.
        animator.setObjectValues(min, max)
        animator.duration = duration.toLong()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            tv.text = ShpStringUtils.getPrice(value)
        }
        animator.start()
        return animator
    }

    @JvmStatic fun getSelectableItemBackgroundDrawable(context: Context): Drawable? {
        val array = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        val drawable = array.getDrawable(0)
        // The TypedArray must be recycled after use; the drawable is read first. It is null when
        // the theme does not resolve the attribute.
        array.recycle()
        return drawable
    }

    @JvmStatic fun smoothScrollToPosition(recyclerView: RecyclerView, @IntRange(from = 0) position: Int) {
        if (recyclerView.layoutManager !is LinearLayoutManager) {
            recyclerView.smoothScrollToPosition(position)
            return
        }
        val lm = recyclerView.layoutManager as LinearLayoutManager
        // This can be RecyclerView.NO_POSITION (-1) when no item is fully visible; then scrolling
        // to 20 counts as a distance of 21 and goes through position 9.
        val firstVisiblePosition = lm.findFirstCompletelyVisibleItemPosition()

        // Example: first visible 50, target 5 gives a distance of 45. It smooth-scrolls to 40,
        // then after 600 ms jumps to 5, so long distances do not animate through every item.
        if (abs(firstVisiblePosition - position) > SCROLL_ITEM_THRESHOLD) {
            // Smooth-scroll a few items towards the target, then jump straight to it
            val middlePosition = if (firstVisiblePosition > position) firstVisiblePosition - SCROLL_ITEM_THRESHOLD
            else firstVisiblePosition + SCROLL_ITEM_THRESHOLD
            recyclerView.smoothScrollToPosition(middlePosition)

            // The delayed action holds only a weak reference, so it does not keep the RecyclerView
            // reachable; if the view is collected, the jump is skipped.
            val weakReference = WeakReference(recyclerView)
            recyclerView.postDelayed({
                weakReference.get()?.scrollToPosition(position)
            }, 600)
        } else {
            recyclerView.smoothScrollToPosition(position)
        }

    }

    @JvmStatic fun expandTouchArea(view: View?, @IntRange(from = 1) @Px expandTouchSize: Int) {
        if (view == null) return
        expandTouchArea(view, expandTouchSize, expandTouchSize, expandTouchSize, expandTouchSize)
    }

    @JvmStatic fun expandTouchArea(view: View?) {
        // Uses 20 dp on every side; at density 3 that is 60 px.
        expandTouchArea(view, dpToPx(DEFAULT_ENLARGE_SIZE))
    }

    @JvmStatic fun expandTouchArea(view: View?,
                                   @IntRange(from = 0) @Px left: Int,
                                   @IntRange(from = 0) @Px top: Int,
                                   @IntRange(from = 0) @Px right: Int,
                                   @IntRange(from = 0) @Px bottom: Int) {
        if (view == null) return
        // A zero total means nothing to expand. Negative values could also cancel out here, which
        // the IntRange annotations rule out.
        if (left + top + right + bottom == 0) return

        (view.parent as? View)?.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.left -= left
            rect.top -= top
            rect.right += right
            rect.bottom += bottom

            (view.parent as? View)?.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /**
     * Finds the Activity that is associated with the given View.
     * If no Activity is associated, null will be returned.
     */
    @JvmStatic
    fun getActivity(view: View): Activity? {
        var context = view.context

        // Walks the chain of base contexts, since a view's context may be a wrapper such as a
        // themed context around the Activity. It returns null once a non-wrapper context is
        // reached.
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = (context as ContextWrapper).baseContext
        }

        return null
    }

    @JvmStatic
    @Px
    fun getScreenHeight(): Int {
        return getDisplayMetrics().heightPixels
    }

    @JvmStatic
    @Dimension(unit = Dimension.DP)
    fun getScreenHeightInDp(): Float {
        val displayMetrics = getDisplayMetrics()
        return displayMetrics.heightPixels / displayMetrics.density
    }

    @JvmStatic
    @Px
    fun getScreenWidth(): Int {
        return getDisplayMetrics().widthPixels
    }

    @JvmStatic
    @Dimension(unit = Dimension.DP)
    fun getScreenWidthInDp(): Float {
        val displayMetrics = getDisplayMetrics()
        return displayMetrics.widthPixels / displayMetrics.density
    }

    @JvmStatic
    @get:JvmName("screenInchesValue")
    val screenInches by lazy {
        val displayMetrics = getDisplayMetrics()
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val dpi = displayMetrics.densityDpi.toDouble()
        val wi = width / dpi
        val hi = height / dpi
        val x = Math.pow(wi, 2.0)
        val y = Math.pow(hi, 2.0)

        val inches = sqrt(x + y)
        inches
    }

    val bottomSheetFixedHeight: Int
        get() = (getScreenHeight() * 0.75F).toInt()

    private fun showToastUntil(msg: String, duration: Int) {
        // A NullPointerException from creating or showing the toast is caught and the toast is
        // silently skipped.
        try {
            Toast.makeText(ECShoppingApplication.context, msg, duration).show()
        } catch (e: NullPointerException) {
        }
    }

    @JvmStatic
    fun showToast(message: String, duration: Int) {
        // Toasts must be shown from a looper thread, so calls from other threads are posted to the
        // main looper.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            showToastUntil(message, duration)
        } else {
            Handler(ECShoppingApplication.context.mainLooper).post { showToastUntil(message, duration) }
        }
    }

    @JvmStatic fun showToast(message: String) = showToast(message, Toast.LENGTH_SHORT)

    @JvmStatic fun showToast(@StringRes msgId: Int, duration: Int) {
        showToast(ECShoppingApplication.context.getString(msgId), duration)
    }

    @JvmStatic fun showToast(@StringRes msgId: Int) = showToast(msgId, Toast.LENGTH_SHORT)

    /**
     * Determines if a view stub has been inflated or not,
     * by checking to see if the view stub has a parent ViewGroup.
     *
     * @param viewStub View stub.
     * @return True if view stub is inflated and false otherwise.
     */
    @JvmStatic fun isInflated(viewStub: ViewStub): Boolean {
        // Inflation replaces the stub with its layout and detaches it, so a missing parent means
        // it was inflated.
        return viewStub.parent == null || viewStub.parent !is ViewGroup
    }

    /**
     * Shows a Fuji toast, using half of the tab bar height as the last argument.
     */
    @JvmStatic @JvmOverloads fun showFujiToast(message: String, position: Int,
                                 duration: Int = 5000) {
        // getDimension already returns pixels; a 56 dp tab bar at density 3 is 168 px, which gives
        // 84 here as customToastWidth.
        showFujiToast(message, position, duration,
            (ECShoppingApplication.context.resources.getDimension(R.dimen.shp_tab_bar_default_height) / 2F).roundToInt())
    }

    /**
     * Shows a Fuji toast with a message id.
     */
    @JvmStatic @JvmOverloads fun showFujiToast(@StringRes messageId: Int, position: Int,
                                 duration: Int = 5000) {
        showFujiToast(messageId, position, duration,
            (ECShoppingApplication.context.resources.getDimension(R.dimen.shp_tab_bar_default_height) / 2F).roundToInt())
    }

    /**
     * Shows a Fuji toast.
     */
    @JvmStatic fun showFujiToast(message: String, position: Int, duration: Int, customToastWidth: Int) {
        // Every showFujiToast overload ends here, passing the current night-mode state so the
        // toast matches the theme.
        FujiToastUtils.showFujiToast(ECShoppingApplication.context, message, position,
            duration, customToastWidth, SystemUiUtils.isNightModeActive(ECShoppingApplication.context))
    }

    /**
     * Shows a Fuji toast with a message id.
     */
    @JvmStatic fun showFujiToast(@StringRes messageId: Int, position: Int,
                                 duration: Int, customToastWidth: Int) {
        showFujiToast(ECShoppingApplication.context.getString(messageId), position, duration, customToastWidth)
    }
    
    @JvmStatic fun showFujiToastWithRightIcon(leftMessage: String, rightMessage: String, rightIcon: Drawable?, duration: Int, showDuration: Int, yOffset: Int) {
        FujiToastUtils.showFujiToastWithRightIcon(
            ECShoppingApplication.context,
            leftMessage,
            rightIcon,
            rightMessage,
            duration,
            showDuration,
            yOffset,
            SystemUiUtils.isNightModeActive(ECShoppingApplication.context)
        )
    }

    @JvmStatic fun showFujiToastWithActionButton(message: String, action: String, onClick: View.OnClickListener?, duration: Int, showDuration: Int, yOffset: Int) {
        FujiToastUtils.showFujiToastWithActionButton(
            ECShoppingApplication.context,
            message,
            action,
            duration,
            showDuration,
            yOffset,
            SystemUiUtils.isNightModeActive(ECShoppingApplication.context),
            onClick
        )
    }

    /** Convert pixel to density pixel (dp)  */
    @JvmStatic
    @Dimension(unit = Dimension.DP)
    fun pxToDp(@Px px : Float) : Float {
        // Example: 90 px at density 3 gives 30 dp.
        return px / getDisplayMetrics(ECShoppingApplication.context).density
    }

    /**
     * Convert dp to px
     *
     * @deprecated use @see ViewUtils#dpToPx(@Dimension(unit = DP) float dp) instead
     */
    @JvmStatic
    @Px
    @Deprecated(message = "use @see ViewUtils#dpToPx(@Dimension(unit = DP) float dp) instead")
    fun dpToPx(context: Context?, @Dimension(unit = Dimension.DP) dp: Float): Int {
        // applyDimension multiplies by density and roundToInt rounds; 20 dp at density 2.625 is
        // 52.5, which gives 53 px. A null context falls back to the application's metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            getDisplayMetrics(context)).roundToInt()
    }

    /**
     * [screenInches], for the callers that ask for it as a function.
     */
    @JvmStatic
    fun getScreenInches(): Double = screenInches

    @JvmStatic
    @Px
    fun dpToPx(@Dimension(unit = Dimension.DP) dp: Float): Int {
        // Converts using the application context's metrics, not those of any particular Activity.
        return dpToPx(ECShoppingApplication.context, dp)
    }

    /**
     * Convert sp to px
     */
    @JvmStatic
    @Px
    fun spToPx(context: Context?, @Dimension(unit = Dimension.SP) sp: Float): Int {
        // The sp conversion also applies the user's font scale carried in the display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
            getDisplayMetrics(context)).roundToInt()
    }

    /**
     * Never returns null. A null context, or a failed lookup with no usable WindowManager, falls
     * back to the application context's display metrics.
     */
    private fun getDisplayMetrics(context: Context? = ECShoppingApplication.context): DisplayMetrics {
        var result: DisplayMetrics? = null
        try {
            result = context?.resources?.displayMetrics
        } catch (e: Exception) {
            (context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay?.run {
                result = DisplayMetrics().also {
                    getMetrics(it)
                }
            }
        }
        return result ?: ECShoppingApplication.context.resources.displayMetrics
    }
}
