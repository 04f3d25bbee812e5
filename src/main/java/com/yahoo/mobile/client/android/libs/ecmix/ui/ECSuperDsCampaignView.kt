/*
 * A floating campaign image that slides partly off screen and tilts in response to RecyclerView
 * scroll callbacks, and slides back the same way or when tapped. Its gif animation pauses whenever
 * the view is hidden. The two move animations and ClickHandler share the isMoveOut flag, so each
 * direction runs only once per change. Three optional hooks (lifecycle, fragment hidden state and
 * back stack) each detach any earlier instance before attaching a new one. The lifecycle hook's
 * destroy callback releases the other two.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewDsCampaignBinding
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnHiddenChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.utils.ECSuperFragmentBackStackChangedListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.utils.ECSuperRecyclerViewScrollingListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperAnimationUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.findActivity

class ECSuperDsCampaignView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Whether the view is currently moved out to the side of the screen.
     */
    private var isMoveOut = false

    /**
     * Inflating with attachToParent set to true adds the layout as this FrameLayout's child, so no
     * separate addView call is needed.
     */
    private val binding = EcsuperViewDsCampaignBinding.inflate(LayoutInflater.from(context), this, true)

    private var playMoveAnimationOnScrollListener: ECSuperRecyclerViewScrollingListener? = null

    private var toggleGifAnimationOnLifecycleObserver: ToggleGifAnimationOnLifecycleObserver? = null

    private var toggleGifAnimationOnHiddenChangedListener: ToggleGifAnimationOnHiddenChangedListener? = null

    private var toggleGifAnimationOnBackStackChangedListener: ECSuperFragmentBackStackChangedListener? = null

    fun load(url: String?) {
        val campaignImage = binding.campaignImage
        if (url == null) {
            // The cast selects the String? overload of load, so a null URL clears the image.
            campaignImage.load(null as String?)
        } else {
            // The suffix check is case-sensitive and matches only the end of the string. A URL
            // ending in ".GIF", or one with a query after ".gif", goes to the static load path.
            if (url.endsWith(".gif"))
                campaignImage.loadGif(url)
            else
                campaignImage.load(url)
        }
    }

    fun playMoveAnimationOnScrollChanged(recyclerView: RecyclerView) {
        // Detaching the previous listener keeps one scroll hook per view. Calling this again with
        // another RecyclerView moves the hook to that list.
        playMoveAnimationOnScrollListener?.detach()
        playMoveAnimationOnScrollListener =
            ECSuperRecyclerViewScrollingListener(
                recyclerView, ::playMoveBackAnimation, ::playMoveOutAnimation
            ).apply {
                attach()
            }
    }

    fun playMoveBackAnimation() {
        // Scroll callbacks can fire repeatedly, so this guard makes every call after the first a
        // no-op until the view has moved out again.
        if (!isMoveOut)
            return
        startGifAnimation()

        animate()
            .translationX(0f)
            .rotation(0f)
            .setDuration(ECSuperAnimationUtils.getShortAnimTime())
            .setInterpolator(AccelerateInterpolator())
            .start()
        // The flag flips when the animation starts, not when it ends, so a quick opposite call can
        // retarget the running animation.
        isMoveOut = false
    }

    fun playMoveOutAnimation() {
        if (isMoveOut)
            return

        // Without an activity, no window bounds are known. The view stays put and isMoveOut stays
        // false, so a later call tries again.
        val activity = findActivity(this) ?: return

        // left is the layout position within the parent and does not include translation. For
        // example, with a window width of 1080 and left at 900, right is 180 and moveToX is 90.
        // The view shifts by half the gap between its left edge and the window's right edge.
        val right = ECSuperViewUtils.getCurrentWindowBounds(activity).width() - left.toFloat()
        val moveToX = right / 2f
        stopGifAnimation()

        animate()
            .translationX(moveToX)
            .rotation(-30f)
            .setDuration(ECSuperAnimationUtils.getShortAnimTime())
            .setInterpolator(DecelerateInterpolator())
            .start()
        isMoveOut = true
    }

    fun startGifAnimation() {
        binding.campaignImage.startGifAnimation()
    }

    fun stopGifAnimation() {
        binding.campaignImage.stopGifAnimation()
    }

    fun toggleGifAnimationOnBackStackChanged(fragment: Fragment) {
        // As with the scroll hook, any earlier back stack listener is detached so only one
        // fragment drives visibility.
        toggleGifAnimationOnBackStackChangedListener?.detach()
        toggleGifAnimationOnBackStackChangedListener = ECSuperFragmentBackStackChangedListener(
            fragment,
            onTargetFragmentShown = {
                this.visibility = View.VISIBLE
                startGifAnimation()
            },
            onTargetFragmentHidden = {
                stopGifAnimation()
                this.visibility = View.GONE
            }
        )
        toggleGifAnimationOnBackStackChangedListener?.attach()
    }

    /**
     * Shows or hides this view and its gif animation when the fragment's hidden state changes,
     * as long as the fragment cannot pop its content.
     */
    fun toggleGifAnimationOnHiddenChanged(fragment: ECSuperFragment) {
        toggleGifAnimationOnHiddenChangedListener?.detach()
        toggleGifAnimationOnHiddenChangedListener = ToggleGifAnimationOnHiddenChangedListener(this, fragment)
        toggleGifAnimationOnHiddenChangedListener?.attach()
    }

    /**
     * Shows this view and starts the gif animation on resume, hides it and stops the animation on stop,
     * and releases the fragment listeners on destroy.
     */
    fun toggleGifAnimationOnLifecycle(lifecycle: Lifecycle) {
        toggleGifAnimationOnLifecycleObserver?.detach()
        toggleGifAnimationOnLifecycleObserver = ToggleGifAnimationOnLifecycleObserver(this, lifecycle)
        toggleGifAnimationOnLifecycleObserver?.attach()
    }

    /**
     * Only the back stack and hidden-state listeners are released here. The lifecycle observer
     * that calls this stays registered.
     */
    private fun notifyOnViewDestroyed() {
        stopGifAnimation()
        visibility = GONE
        toggleGifAnimationOnBackStackChangedListener?.detach()
        toggleGifAnimationOnBackStackChangedListener = null
        toggleGifAnimationOnHiddenChangedListener?.detach()
        toggleGifAnimationOnHiddenChangedListener = null
    }

    /**
     * A tap while the view is moved out brings it back and reports true. Otherwise it reports
     * false without animating.
     */
    class ClickHandler(
        private val campaignView: ECSuperDsCampaignView,
        private val doOnClick: (isCampaignViewWasActionBubble: Boolean) -> Unit
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            if (campaignView.isMoveOut) {
                campaignView.playMoveBackAnimation()
                doOnClick(true)
            } else
                doOnClick(false)
        }
    }

    private class ToggleGifAnimationOnLifecycleObserver(
        private val campaignView: ECSuperDsCampaignView,
        private val lifecycle: Lifecycle
    ) : DefaultLifecycleObserver {
        fun attach() {
            lifecycle.addObserver(this)
        }

        fun detach() {
            lifecycle.removeObserver(this)
        }
        /**
         * onResume shows the view and onStop hides it. Between onStart and onResume, a restarted
         * screen keeps the view gone.
         */
        override fun onResume(owner: LifecycleOwner) {
            with(campaignView) {
                startGifAnimation()
                visibility = View.VISIBLE
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            with(campaignView) {
                stopGifAnimation()
                visibility = View.GONE
            }
        }

        /**
         * On destroy, this stops the gif, hides the view and drops the fragment listeners through
         * notifyOnViewDestroyed.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            campaignView.notifyOnViewDestroyed()
        }
    }

    private class ToggleGifAnimationOnHiddenChangedListener(
        private val campaignView: ECSuperDsCampaignView,
        private val fragment: ECSuperFragment
    ) : OnHiddenChangedListener {
        fun attach() {
            fragment.addOnHiddenChangedListener(this)
        }

        fun detach() {
            fragment.removeOnHiddenChangedListener(this)
        }

        override fun onHiddenChanged(hidden: Boolean) {
            // While the fragment can pop its content, hidden-state changes are ignored and the
            // view keeps its current visibility and animation state.
            if (fragment.canPopContent())
                return

            // When hiding, the gif stops before the view goes gone. When showing, the view becomes
            // visible before the gif starts.
            if (hidden) {
                campaignView.stopGifAnimation()
                campaignView.visibility = GONE
            } else {
                campaignView.visibility = VISIBLE
                campaignView.startGifAnimation()
            }
        }
    }
}
