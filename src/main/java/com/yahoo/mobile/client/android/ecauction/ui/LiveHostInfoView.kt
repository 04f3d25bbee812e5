/*
 * Shows a live room host's avatar, name, view count and online count, and a follow button whose
 * clicks go to a BoothFollowEventDelegate. onFinishInflate binds the child views, so it must run
 * before initialize or any update method touches them. initialize fills in the host data, builds
 * the delegate with whatever listener is set at that moment, and picks a background for helpers or
 * hosts. While the host is not followed, a delayed feature hint anchored on the follow button can
 * be scheduled. After the hint is removed it schedules itself again, and the pending runnable is
 * cancelled on reschedule or detach.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.stringArray

/**
 * This is a host information view for live room
 *
 */
class LiveHostInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The hint counts down for 7000 ms before it dismisses itself, and the next attempt is
     * scheduled 300000 ms after a hint is removed.
     */
    companion object {
        private const val TAG = "LiveHostInfoView"

        // 7 sec
        private const val FOLLOW_HINT_DISMISS_DELAY_MILLIS = 7000L

        // 5 min
        private const val FOLLOW_HINT_NEXT_DELAY_MILLIS = 300000L
    }

    /**
     * Because it extends the follow listener, one object receives both follow results from the
     * delegate and clicks on the whole module.
     */
    interface LiveHostInfoEventListener : AbstractFollowEventDelegate.OnFollowEventListener<ECLiveHost> {
        fun onHostInfoModuleClicked()
    }

    /**
     * These are assigned in onFinishInflate, so reading them before inflation finishes throws.
     */
    private lateinit var followCapsuleButton: FollowCapsuleButton
    private lateinit var hostProfileIv: ECSuperImageView
    private lateinit var hostNameTv: TextView
    private lateinit var viewCountTv: TextView
    private lateinit var onlineCountTv: TextView

    private var liveHostInfoEventListener: LiveHostInfoEventListener? = null
    private var boothFollowEventDelegate: BoothFollowEventDelegate<ECLiveHost>? = null
    private var isShowLikeButton = false

    /**
     * Holds the most recently posted hint so it can be removed from the message queue before a new
     * one is posted or when the view detaches.
     */
    private var followHintFeatureCueRunnable: Runnable? = null
    private var attachedWindow: Window? = null

    init {
        inflate(context, R.layout.auc_layout_host_info_module, this)
    }

    fun setLiveHostInfoEventListener(listener: LiveHostInfoEventListener?) {
        liveHostInfoEventListener = listener
    }

    /**
     * Clears the delegate and drops the reference, but the follow button keeps its current
     * eventListener.
     */
    fun clearLikeTask() {
        boothFollowEventDelegate?.clear()
        boothFollowEventDelegate = null
    }

    /**
     * Call setLiveHostInfoEventListener first, because the builder captures the listener here and
     * later changes do not reach the delegate. With a null host, only isShowLikeButton and the
     * background change.
     */
    fun initialize(
        liveHost: ECLiveHost?,
        activity: FragmentActivity,
        isLike: Boolean,
        isHelper: Boolean = false,
        isShowLikeButton: Boolean = false
    ) {
        // This is assigned before updateFollowStatus below, which reads it to decide visibility.
        this.isShowLikeButton = isShowLikeButton
        liveHost?.let { host ->
            hostNameTv.text = if (isHelper) string(R.string.auc_live_host_info_module_helper_name, host.name.orEmpty()) else host.name
            hostProfileIv.load(host.introImage?.getImageUrlByRule("resize00"))
            updateFollowStatus(isLike)

            boothFollowEventDelegate = BoothFollowEventDelegate.Builder(
                activity = activity,
                targetView = followCapsuleButton,
                data = host,
                targetId = host.id
            ).onFollowEventListener(liveHostInfoEventListener).build()?.apply {
                setSuccessToastMsg(R.string.auc_live_follow_successful)
            }
            followCapsuleButton.eventListener = boothFollowEventDelegate
            followCapsuleButton.tag = TAG
        }
        background = if (isHelper) drawable(R.drawable.auc_rectangle_powder_blue_alpha_70_round, context)
        else drawable(R.drawable.auc_rectangle_transparent_dark_round, context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The window is non-null only when the view's context is an Activity; otherwise every
        // scheduled hint returns without showing.
        attachedWindow = (context as? Activity)?.window
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending hint so it cannot run after the window reference is cleared.
        followHintFeatureCueRunnable?.let { handler.removeCallbacks(it) }
        attachedWindow = null

        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        followCapsuleButton = findViewById(R.id.fcb_follow)
        hostProfileIv = findViewById(R.id.iv_host_profile)
        hostNameTv = findViewById(R.id.tv_host_name)
        viewCountTv = findViewById(R.id.tv_view_count)
        onlineCountTv = findViewById(R.id.tv_online_count)

        // The whole module is clickable through a click throttle, so rapid repeated taps do not
        // each reach the listener.
        getThrottle(this).setOnClickListener {
            liveHostInfoEventListener?.onHostInfoModuleClicked()
        }
    }

    /**
     * Any earlier pending hint is cancelled first, so at most one hint is queued at a time.
     */
    fun showFollowingHintFeatureCueIfNotFollowingWithDelay(delayInMillis: Long) {
        followHintFeatureCueRunnable?.let { handler?.removeCallbacks(it) }
        if (followCapsuleButton.followed) {
            return
        }
        val hintRunnable = Runnable {
            // Follow state is checked again when the runnable runs, because the user may have
            // followed during the delay.
            if (followCapsuleButton.followed) {
                return@Runnable
            }
            val window = attachedWindow ?: return@Runnable
            // Each showing picks a random entry from the string array.
            val message = stringArray(R.array.auc_live_follow_host_hint_description).random()
            FeatureHint.Builder(context, window, followCapsuleButton)
                .text(message)
                .textColorRes(R.color.text_main)
                .iconDrawableRes(R.drawable.auc_icon_live_host_follow_feature_cue)
                .countDown(FOLLOW_HINT_DISMISS_DELAY_MILLIS)
                .shouldMoveWithAnchor(true)
                .backgroundColorRes(R.color.auc_white)
                .listener(
                    object : FeatureHint.FeatureHintClickListener {
                        override fun onFeatureHintClick(featureHint: FeatureHint) {
                            featureHint.remove()
                        }

                        // Removal by click or by countdown schedules another hint 300000 ms later,
                        // so the cycle repeats until the host is followed.
                        override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                            // re-display
                            if (followCapsuleButton.followed) {
                                return
                            }
                            showFollowingHintFeatureCueIfNotFollowingWithDelay(
                                FOLLOW_HINT_NEXT_DELAY_MILLIS
                            )
                        }
                    }
                ).build().show()
        }
        postDelayed(hintRunnable, delayInMillis)
        followHintFeatureCueRunnable = hintRunnable
    }

    fun updateFollowStatus(isFollowed: Boolean) {
        followCapsuleButton.followed = isFollowed
        // The button shows only when not followed and enabled, for example isFollowed=false and
        // isShowLikeButton=true gives VISIBLE, and any other combination gives GONE.
        followCapsuleButton.visibility = if (!isFollowed && isShowLikeButton) VISIBLE else GONE
    }

    /**
     * The online count is made visible only once a count first arrives.
     */
    fun updateOnLineCount(count: Int) {
        onlineCountTv.visibility = VISIBLE
        onlineCountTv.text = string(R.string.auc_live_host_info_module_online, count)
    }

    fun updateViewCount(count: Int) {
        viewCountTv.text = string(R.string.auc_live_host_info_module_seen, count)
    }
}
