package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.math.abs

class ECSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    /**
     * Global registry of SwipeRefreshLayouts keyed by tag, used to enable or disable them by tag.
     */
    object PullToRefreshManager {
        /**
         * Holds strong references until a tag is unregistered. Registering an existing tag
         * replaces the old layout.
         */
        private val refreshLayoutMap =
            HashMap<String, SwipeRefreshLayout>()

        /**
         * Register a mapping relation between the tag and SwipeRefreshLayout.
         */
        fun registerRefreshLayout(tag: String, refreshLayout: SwipeRefreshLayout) {
            refreshLayoutMap[tag] = refreshLayout
        }

        /**
         * Set the specified refresh layout enabled or disabled.
         */
        fun setRefreshLayoutEnabled(tag: String, enabled: Boolean) {
            // An unregistered tag is ignored.
            refreshLayoutMap[tag]?.isEnabled = enabled
        }

        /**
         * Unregister a mapping relation between the tag and SwipeRefreshLayout.
         */
        fun unregisterRefreshLayout(tag: String) {
            refreshLayoutMap.remove(tag)
        }
    }

    /**
     * Interface that helps the ECSwipeRefreshLayout determine whether refreshing action can be triggered or not.
     */
    interface IPullToRefreshCondition {
        /**
         * The refresh action can be triggered only when canChildScrollUp returns false.
         * When the children of this layout are ready to refresh, this method
         * should return true, otherwise false.
         */
        fun isReadyForRefresh(): Boolean
    }

    /**
     * Held weakly so this layout does not keep the condition alive.
     */
    private var pullToRefreshConditionRef: WeakReference<IPullToRefreshCondition>? = null
    private var prevX = 0f
    private val touchSlop: Int

    init {
        // Set the refresh layout color
        setColorSchemeResources(
            android.R.color.holo_blue_light, android.R.color.holo_red_light,
            android.R.color.holo_orange_light, android.R.color.holo_green_light
        )
        // Set the pull distance that triggers a refresh to 35% of the screen height
        val measurements = resources.displayMetrics
        // With a 2000px screen height, a pull of 700px triggers a refresh.
        setDistanceToTriggerSync((measurements.heightPixels * 0.35f).toInt())

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Uses the registered refresh condition when available, otherwise the default behaviour.
     */
    override fun canChildScrollUp() = pullToRefreshConditionRef?.get()?.let {
        // Reports "can scroll up", which blocks the pull, until the condition says it is ready.
        // When the condition has been collected, the default check is used.
        !it.isReadyForRefresh()
    } ?: super.canChildScrollUp()

    override fun onInterceptTouchEvent(event: MotionEvent) = when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            // Records the X position where the touch started, so later moves can measure how far
            // the finger has travelled sideways.
            prevX = MotionEvent.obtain(event).x
            super.onInterceptTouchEvent(event)
        }

        MotionEvent.ACTION_MOVE -> {
            // Horizontal travel beyond the touch slop is treated as a sideways gesture. It is left
            // to the children and does not start a refresh.
            if (abs(event.x - prevX) > touchSlop) {
                // not swipe down
                false
            } else {
                super.onInterceptTouchEvent(event)
            }
        }

        else -> super.onInterceptTouchEvent(event)
    }

    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
        // Functional-test builds show a toast each time refreshing stops.
        if (!refreshing && ECSuperEnvironment.buildType.isFunctionalTest()) {
            Toast.makeText(context, "refresh completed", Toast.LENGTH_SHORT).show()
        }
    }

    fun setPullToRefreshCondition(condition: IPullToRefreshCondition?) {
        // Passing null stores an empty reference, which falls back to the default check.
        pullToRefreshConditionRef = WeakReference(condition)
    }
}
