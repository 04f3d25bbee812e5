package com.yahoo.mobile.client.android.libs.ecmix.live

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.ui.PipDragContainerView
import com.yahoo.mobile.client.android.libs.mango.utils.DeviceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.schedule
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Default pip controller which hosts [PipController] implementation
 */
abstract class DefaultPipController(
    private val activity: FragmentActivity,
    private val liveStreamController: LiveStreamController?
) : PipController {

    /**
     * Shared by every controller instance, so the pip view and room outlive the activity that
     * created them. The weak reference lets the view be collected once nothing else holds it.
     */
    companion object {

        /**
         * [ViewGroup]
         * Cache for pip live content view
         */
        private var pipViewRef: WeakReference<ViewGroup>? = null

        /**
         * [ECSuperLiveRoom]
         * Cache for live room data
         */
        var liveRoom: ECSuperLiveRoom? = null
    }

    /**
     * [PipDragContainerView] to hold pip live content views
     */
    private var pipDragContainerView: PipDragContainerView? = null

    /**
     * Task to delay pip display
     */
    private var pipDragViewTask: TimerTask? = null

    private var pipDragViewVisibilityJob: Job? = null

    private val deviceWidth by lazy {
        DeviceUtils.getDeviceSize(activity).x
    }

    private val deviceHeight by lazy {
        DeviceUtils.getDeviceSize(activity).y
    }

    private val pipTargetWidth by lazy {
        pixelOffset(R.dimen.ecsuper_live_pip_view_target_width)
    }

    private val pipMarginBottom by lazy {
        pixelOffset(R.dimen.ecsuper_live_pip_view_margin_bottom)
    }

    /**
     * UI sync for pip setup duration
     */
    private val pipDragViewSetupStateFlow = MutableStateFlow(false)

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // When the root activity is destroyed, release the live stream and the pip resources
                if (activity.isTaskRoot) {
                    liveStreamController?.release()
                    resetPipResource()
                }
            }

            override fun onPause(owner: LifecycleOwner) {
                // Drops a pending delayed add so the container is not attached while paused;
                // onResume schedules it again.
                pipDragViewTask?.cancel()
                pipDragViewTask = null
                liveStreamController?.pause()
            }

            override fun onResume(owner: LifecycleOwner) {
                showPipView()
                liveStreamController?.resume()
                findLivePromotionController(activity)?.showPromotionIfPossible(activity)
            }
        })
    }

    /**
     * Create [PipDragContainerView] and add to main activity.
     */
    private fun setupDragContainerView(pipView: ViewGroup, videoContainerView: ViewGroup?) {
        // Holds back pending visibility changes until this setup finishes.
        pipDragViewSetupStateFlow.value = false

        if (pipDragContainerView == null) {
            pipDragContainerView = PipDragContainerView(activity).also {
                // log flurry for promotion pip clicked event
                it.throttle.setOnClickListener {
                    onPipDragContainerViewClicked()
                    if (pipView is ECSuperLivePromotionView) {
                        ECSuperFlurryTracker.logLivePromotionPipClicked(
                            "live_notify_view_click",
                            liveRoom,
                            property,
                            currentScreenName
                        )
                    }
                }
            }
        }

        if (pipDragContainerView?.parent == null) {
            pipDragViewTask?.cancel()
            // Timer runs the task on its own background thread, hence runOnUiThread below.
            // Cancelling the previous task first keeps two pending adds from attaching the
            // container twice.
            pipDragViewTask = Timer().schedule(800) {
                activity.runOnUiThread {
                    pipDragContainerView?.let {
                        // setup layout size etc. for main content
                        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
                        // add dragContainerView
                        contentView.addView(it)

                        // Set size to 25% of window or target width, whichever is larger
                        val containerWidth = pipTargetWidth.coerceAtLeast((0.25f * deviceWidth).toInt())
                        it.layoutParams.width = containerWidth
                        val viewMeasuredWidth = pipView.measuredWidth
                        // set video container view height based on container view width
                        it.layoutParams.height = if (viewMeasuredWidth != 0) {
                            // Keeps the pip view's aspect ratio: a 640x360 view in a 300-wide
                            // container gives height 168.
                            containerWidth * pipView.measuredHeight / viewMeasuredWidth
                        } else { // fall back to the device aspect ratio
                            // A zero measured width means the view has not been laid out yet; the
                            // device ratio also avoids dividing by zero.
                            containerWidth * deviceHeight / deviceWidth
                        }
                        // set position to bottom right
                        it.x = deviceWidth.toFloat() - it.layoutParams.width
                        // Right edge flush with the screen, bottom edge pipMarginBottom above the
                        // screen bottom.
                        it.y = (deviceHeight - pipMarginBottom - it.layoutParams.height).toFloat()
                        // start animation
                        it.alpha = 0f
                        it.animate()
                            .alpha(1f)
                            .start()
                    }
                }
            }
        }

        pipDragContainerView?.setPipView(pipView, videoContainerView)
        activity.lifecycleScope.launch {
            // Only flips false to true, which releases the collectors waiting in
            // changePipVisibility.
            pipDragViewSetupStateFlow.compareAndSet(false, true)
        }
    }

    override fun changePipVisibility(isVisible: Boolean) {
        // Only the latest request stays active. It is applied again each time setup completes, so
        // the choice survives a reattach.
        pipDragViewVisibilityJob?.cancel()
        pipDragViewVisibilityJob = activity.lifecycleScope.launch {
            pipDragViewSetupStateFlow.filter { it }.collect {
                pipDragContainerView?.visibility = if (isVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }

    /**
     * Remove pip view and return video player view
     */
    override fun detachPipView(resetPipResource: Boolean): View? {
        activity.lifecycleScope.launch {
            // Makes later visibility requests wait for the next setup.
            pipDragViewSetupStateFlow.value = false
        }

        if (resetPipResource) {
            resetPipResource()
        }

        return pipDragContainerView?.let {
            (it.parent as? ViewGroup)?.removeView(it)

            // trigger fade out animation
            val endAnimation: Animation = AnimationUtils.loadAnimation(activity, R.anim.ecsuper_fade_out)
            it.startAnimation(endAnimation)

            // Read before clearPipView so the video container can still be handed back to the
            // caller.
            val videoView = it.videoContainerView
            // clear live content view
            it.clearPipView()
            // clear pip drag view
            pipDragContainerView = null

            // return video player view
            videoView
        }
    }

    override fun resetPipResource() {
        pipDragViewVisibilityJob?.cancel()
        pipDragViewVisibilityJob = null
        pipDragViewTask?.cancel()
        pipDragViewTask = null
        // Clears the shared caches for every controller instance.
        pipViewRef = null
        liveRoom = null
    }

    override fun showPipView(pipView: ViewGroup?, videoContainerView: ViewGroup?, liveRoom: ECSuperLiveRoom?) {
        // Cache liveRoom object so it is available when the pip view is reattached
        liveRoom?.let {
            // A null room keeps the previously cached one.
            Companion.liveRoom = it
        }

        // Promotion views are not cached
        if (pipView != null && pipView !is ECSuperLivePromotionView) {
            pipViewRef = WeakReference(pipView)
        }

        // Do not show pipView when there is no live room, no cached pip view and no new pip view
        if (liveRoom == null && pipViewRef?.get() == null && pipView == null) {
            return
        }

        (pipView ?: pipViewRef?.get())?.let {
            // remove existing pip if any
            if (pipView != null) {
                // Tears down the current container so a fresh one hosts the new view.
                detachPipView()
            }
            // add pip
            setupDragContainerView(it, videoContainerView)
        } ?: let {
            // No pip view available, detach the current pip
            detachPipView()
        }
    }

    override fun isPipShowing(): Boolean {
        // True as soon as a container exists, even during the 800 ms before it is attached.
        return pipDragContainerView != null
    }

    protected abstract val currentScreenName: String?

    protected abstract val property: ECSuperProperty
}
