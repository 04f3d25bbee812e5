/*
 * Wraps a product gallery pager in an overscroll container that lets the user drag past the last
 * page to reveal a reminder view with a label and an icon. The base container handles touch and
 * calls moveOverscrollView and resetOverscrollViewWithAnimation. On each call this class compares
 * the pull against a threshold, swaps the label, rotates the icon and forwards drag, move and
 * reset events to an optional listener. showReminder plays a bounce out to the reminder width,
 * then dismissReminder animates back and clears isReminderShowing. The threshold is built in
 * setupActionReminderView, which runs from onFinishInflate, so it stays 0 until then.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoOverscrollActionReminderBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoViewProductGalleryViewPagerBinding
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class StoProductGalleryOverScrollContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : OverscrollContainer<StoProductGalleryViewPager>(context, attrs) {

    companion object {
        private const val ROTATION_DURATION = 200L
        /**
         * moveOverscrollView starts a rotation only when the icon sits exactly at the opposite
         * value, so a rotation already in flight is not restarted by later move events.
         */
        private const val ROTATION_FOR_RELEASE = 180f
        private const val ROTATION_FOR_PULL = 0f
        /**
         * Fallback pull distance in dp, converted to pixels in init when the layout gives no
         * pull-distance attribute.
         */
        private const val DEFAULT_PULL_DISTANCE_IN_DIP = 8
    }

    interface OnOverScrollEventListener {
        fun onDragOverScrollView(isDragging: Boolean)
        fun onMoveOverScrollView(isReadyToRelease: Boolean)
        fun onResetOverScrollView(isReadyToRelease: Boolean)
    }

    private var overScrollEventListener: OnOverScrollEventListener? = null
    private var actionTextView: TextView? = null
    private var actionIcon: ImageView? = null

    private var reminderViewWidth = 0

    @get:JvmName("isReminderShowing")
    var isReminderShowing: Boolean = false
        private set

    // States
    private var isBeingDragged = false
    /**
     * Pull in pixels needed to count as ready to release: reminder width plus pullDistance, e.g.
     * 200 px + 24 px = 224 px.
     */
    private var scrollThresholdToDoAction = 0

    private var pullLabel: String? = null
    private var releaseLabel: String? = null
    private var pullDistance: Int = 0

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.StoProductGalleryOverScrollContainer)) {
            pullLabel = getString(R.styleable.StoProductGalleryOverScrollContainer_overscroll_viewpager_pull_label)
            releaseLabel = getString(R.styleable.StoProductGalleryOverScrollContainer_overscroll_viewpager_release_label)
            pullDistance = getDimensionPixelSize(R.styleable.StoProductGalleryOverScrollContainer_overscroll_viewpager_pull_distance, DEFAULT_PULL_DISTANCE_IN_DIP.getDpInt())
            recycle()
        }
    }

    fun setOnOverScrollEventListener(listener: OnOverScrollEventListener?) {
        overScrollEventListener = listener
    }

    override fun createOverscrollView(): StoProductGalleryViewPager {
        return StoViewProductGalleryViewPagerBinding.inflate(
            LayoutInflater.from(context), this, false).root
    }

    /**
     * Only the last page of a non-empty pager may overscroll; before the pager exists this is
     * false.
     */
    override fun canOverscrollAtEnd(): Boolean {
        val view = overscrollView ?: return false
        val itemCount = view.itemCount
        return itemCount > 0 && view.currentPosition == itemCount - 1
    }

    /**
     * The start side never overscrolls, so only the trailing edge reveals the reminder.
     */
    override fun canOverscrollAtStart(): Boolean {
        return false
    }

    @SuppressLint("InflateParams")
    private fun setupActionReminderView() {
        val actionReminderBinding = StoOverscrollActionReminderBinding.inflate(LayoutInflater.from(context))
        actionTextView = actionReminderBinding.actionReminderText
        actionIcon = actionReminderBinding.actionReminderIcon

        // Add reminder view with calculated view params.
        actionReminderBinding.root.let {
            // The reminder is not laid out yet, so it is measured with UNSPECIFIED to get its
            // natural width, which fixes both its layout width and the threshold.
            it.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            reminderViewWidth = it.measuredWidth

            // The pull distance extends the threshold beyond the reminder view width.
            scrollThresholdToDoAction = reminderViewWidth + pullDistance
            addView(it, LinearLayout.LayoutParams(reminderViewWidth, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun moveOverscrollView(offsetX: Float, offsetY: Float) {
        // The offset is negated before comparing, so only a negative offset can reach the
        // threshold; e.g. offsetX = -230.5 truncates to 230, which is ready against a threshold of
        // 224.
        val isReadyToRelease = (offsetX * -1).toInt() >= scrollThresholdToDoAction
        val actionIcon = actionIcon
        if (isReadyToRelease) {
            actionTextView?.text = releaseLabel
            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_PULL) {
                actionIcon.animate().rotation(ROTATION_FOR_RELEASE).setDuration(ROTATION_DURATION).start()
            }
        } else {
            actionTextView?.text = pullLabel
            if (actionIcon != null && actionIcon.rotation == ROTATION_FOR_RELEASE) {
                actionIcon.animate().rotation(ROTATION_FOR_PULL).setDuration(ROTATION_DURATION).start()
            }
        }
        // The listener hears the readiness before the base class moves the view.
        overScrollEventListener?.onMoveOverScrollView(isReadyToRelease)
        super.moveOverscrollView(offsetX, offsetY)
    }

    override fun resetOverscrollViewWithAnimation(offsetX: Float, offsetY: Float) {
        // Same threshold test as in moveOverscrollView, reported after the base class starts its
        // reset animation.
        val isReadyToDoAction = (offsetX * -1).toInt() >= scrollThresholdToDoAction
        super.resetOverscrollViewWithAnimation(offsetX, offsetY)
        overScrollEventListener?.onResetOverScrollView(isReadyToDoAction)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The base class's intercept decision is taken as the current drag state.
        val isDraggingBefore = super.onInterceptTouchEvent(ev)
        overScrollEventListener?.let {
            // isBeingDragged keeps the last reported state, so onDragOverScrollView fires only
            // when it flips; with no listener set, the state is not tracked.
            if (isBeingDragged != isDraggingBefore) {
                isBeingDragged = isDraggingBefore
                it.onDragOverScrollView(isDraggingBefore)
            }
        }
        return isDraggingBefore
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Adds the reminder after the XML children are inflated and sets the release threshold.
        setupActionReminderView()
    }

    /**
     * Show reminder by moving reminder view from scrollX to -reminderViewWidth.
     */
    fun showReminder(duration: Long) {
        isReminderShowing = true
        // Each animated value goes through moveOverscrollView, so the label, icon and listener
        // react as in a drag. The end value is -reminderViewWidth, which stays below the threshold
        // whenever pullDistance > 0, so the pull label remains.
        ValueAnimator.ofInt(scrollX, -reminderViewWidth).apply {
            setDuration(duration)
            interpolator = BounceInterpolator()
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                moveOverscrollView(value.toFloat(), 0f)
                if (canOverscrollAtEnd()) {
                    // The last animation position is recorded only while the pager is on its last
                    // page.
                    setLastAnimationX(value)
                }
            }
            addListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // isReminderShowing stays true through the return animation and is cleared
                    // only when that animation ends.
                    dismissReminder()
                }
            })
            start()
        }
    }

    /**
     * Dismiss reminder view by moving reminder view from -scrollX to 0.
     */
    private fun dismissReminder() {
        // Eases from the negated current scrollX back to 0 over 300 ms, updating the view the same
        // way as showReminder.
        ValueAnimator.ofInt(-scrollX, 0).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                moveOverscrollView(value.toFloat(), 0f)
                if (canOverscrollAtEnd()) {
                    setLastAnimationX(value)
                }
            }
            addListener(object : ECAnimationUtils.SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    isReminderShowing = false
                }
            })
            start()
        }
    }
}
