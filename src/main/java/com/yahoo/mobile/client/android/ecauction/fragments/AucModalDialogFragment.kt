/*
 * Provides a base dialog fragment that draws edge to edge and lets the user drag its content
 * vertically to dismiss it. A touch listener installed by setGestureDetection reads raw screen
 * coordinates on each gesture and decides whether to forward events to the content view or move
 * the view itself. That choice is kept in the shared scrollingState field, which the release
 * animation later resets or ends with a dismissal. The fragment also falls back to a state-loss
 * commit when shown late, records resume and destroy breadcrumbs, and shows empty or retry views
 * that call the subclass refresh hook.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.os.Message
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.MotionEventCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import kotlin.math.abs

@Suppress("MagicNumber")
@StabilityInferred(parameters = 0)
abstract class AucModalDialogFragment : ECSuperDialogFragment(), OnApplyWindowInsetsListener {

    /**
     * Asked once per gesture, on ACTION_DOWN, so a drag to close starts only when the tall content
     * is already scrolled to the matching edge.
     */
    interface GestureScrollListener {
        fun isScrollTop(): Boolean
        fun isScrollBottom(): Boolean
    }

    /**
     * While this reports the keyboard as shown at touch-down, every move of that gesture goes to
     * the content and no drag to close can start.
     */
    interface GestureKeyboardListener {
        fun isKeyboardShowed(): Boolean
    }

    /**
     * TO_CLOSE means the finger currently moves the content view itself; NONE means events are
     * forwarded to it.
     */
    internal enum class ScrollingState {
        TO_CLOSE,
        NONE
    }

    companion object {
        /**
         * Used by both the snap-back and the slide-out animators.
         */
        private const val DIALOG_ANIMATION_DURATION = 200L

        // You have to touch at least this distance in order to be considered
        // as a try to move screen.
        private const val SCROLLING_THRESHOLD = 120.0
    }

    /**
     * Set true when the view is destroyed while the fragment instance survives, so a subclass can
     * tell a recreated view from a first one.
     */
    private var isFromRestored = false

    /**
     * Shared by the touch listener and the animator listeners; only the snap-back animation's end
     * or cancel sets it back to NONE.
     */
    internal var scrollingState: ScrollingState = ScrollingState.NONE

    /**
     * The base onViewCreated is not called; only window insets handling is set up here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //let the content draw behind the system bars
        requireDialog().window?.let {
            // With decor fitting turned off, the window no longer pads for system bars, so inset
            // handling falls to the listener below.
            WindowCompat.setDecorFitsSystemWindows(it, false)
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, this)
    }

    /**
     * Returns the insets unconsumed and unchanged; subclasses override this to pad their own
     * views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return insets
    }

    // Falls back to a commit that allows state loss when the state has already been saved
    override fun show(manager: FragmentManager, tag: String?) {
        // super.show commits normally and throws IllegalStateException once the manager has saved
        // its state.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
    }

    override fun onHandleMessage(msg: Message) {
        // Add some logic here to enable dialog fragment handle msg
    }

    override fun onResume() {
        super.onResume()
        ECSuperFlurryTracker.leaveBreadcrumb(toString() + ": onResume")
    }

    /**
     * Set before super so the flag is already true for whatever the base class does while tearing
     * down the view.
     */
    override fun onDestroyView() {
        isFromRestored = true
        super.onDestroyView()
    }

    protected fun isFromRestored(): Boolean {
        return isFromRestored
    }

    protected fun setFromRestored(flag: Boolean) {
        isFromRestored = flag
    }

    override fun onDestroy() {
        super.onDestroy()
        ECSuperFlurryTracker.leaveBreadcrumb(toString() + ": onDestroy")
    }

    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_Dialog
    }

    /**
     * Get the height to determine whether fragment should be closed.
     *
     * @return the closing height.
     */
    internal val dialogScrollingToCloseHeightThreshold: Int
        get() = ECSuperViewUtils.getWindowHeight(requireActivity(), false) / 3

    /**
     * Window height minus the action bar height, for example 1920 - 168 = 1752; content no taller
     * than this can always be dragged.
     */
    private val scrollHeight: Int
        get() = ECSuperViewUtils.getWindowHeight(requireActivity(), false) - ECSuperViewUtils.actionBarHeight

    val isAtLeastStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * All four checks must pass before listeners are attached or the dialog is dismissed.
     */
    val isFragmentValid: Boolean
        get() = isAdded && activity != null && !isDetached && !isRemoving

    val isDialogWindowValid: Boolean
        get() = dialog?.window != null

    /**
     * Scroll overview page if the drag view and its parent view (by default
     * gestureView) has interplay. Otherwise, nothing will happen.
     *
     *
     * @param gestureView      The parent view that listen the touching event
     * @param dragContainer    The view that should be scrolled
     * @param scrollListener   Receive the scroll event listener of top and bottom
     * for the view.
     * @param keyboardListener Keyboard listener
     */
    fun setGestureDetection(gestureView: View?, dragContainer: View?, scrollListener: GestureScrollListener?, keyboardListener: GestureKeyboardListener?) {
        // Uses the computed scrollHeight as the size limit for free dragging.
        setGestureDetection(gestureView, dragContainer, scrollListener, keyboardListener, scrollHeight)
    }

    @Suppress("CollapsibleIfStatements")
    private fun setGestureDetection(gestureView: View?, dragContainer: View?, scrollListener: GestureScrollListener?, keyboardListener: GestureKeyboardListener?, scrollHeight: Int) {
        // If the fragment is invalid or the gesture view, the drag container or the scroll
        // listener is null, no listener is set and nothing happens.
        if (isFragmentValid && gestureView != null && dragContainer != null && scrollListener != null) {
            // A clickable view keeps receiving the rest of the gesture after ACTION_DOWN.
            gestureView.isClickable = true
            gestureView.setOnTouchListener(object : View.OnTouchListener {
                // Screen position of the last ACTION_DOWN; every delta in the gesture is measured
                // from it.
                private val initPoint: PointF = PointF()
                private var keyboardVisibility = false
                private var scrollTop = false
                private var scrollBottom = false
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Raw coordinates are screen-based, so moving dragContainer under the finger
                    // does not change the deltas.
                    val curPoint = PointF(event.rawX, event.rawY)
                    val deltaX = curPoint.x - initPoint.x
                    val deltaY = curPoint.y - initPoint.y

                    @Suppress("MagicNumber")
                    when (MotionEventCompat.getActionMasked(event)) {
                        MotionEvent.ACTION_DOWN -> {
                            initPoint.set(curPoint)
                            // Forwarding the down event lets the content start its own scroll or
                            // click handling in case no drag follows.
                            dragContainer.dispatchTouchEvent(event)

                            // To avoid distance calculation error when scrolling page up and down
                            // it is needed to use listener to detect whether scrollView is in the top of bottom
                            scrollTop = scrollListener.isScrollTop()
                            scrollBottom = scrollListener.isScrollBottom()
                            keyboardVisibility = keyboardListener != null && keyboardListener.isKeyboardShowed()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Keyboard shown at touch-down: the content gets every move and
                            // dragging is off for this gesture.
                            if (keyboardVisibility) {
                                dragContainer.dispatchTouchEvent(event)
                            } else {
                                // The decision is made only while the state is NONE; once
                                // TO_CLOSE, the drag continues until release.
                                if (scrollingState == ScrollingState.NONE) {
                                    val moveActionDistance = Math.abs(deltaY)
                                    // A mostly vertical move past 120 pixels qualifies, for
                                    // example deltaX 30 and deltaY 150; deltaY 100 or deltaX 200
                                    // with deltaY 150 keeps forwarding.
                                    if (Math.abs(deltaX) <= Math.abs(deltaY) && moveActionDistance > SCROLLING_THRESHOLD) {
                                        // The dialog height is less than activity page height
                                        // it is OK to scroll the overview dialog
                                        if (dragContainer.height <= scrollHeight) {
                                            scrollingState = ScrollingState.TO_CLOSE
                                        } else {
                                            // Tall content is dragged only past its edges:
                                            // downward when it started at the top, upward when it
                                            // started at the bottom.
                                            if ((deltaY > 0 && scrollTop) || (deltaY < 0 && scrollBottom)) {
                                                scrollingState = ScrollingState.TO_CLOSE
                                            }
                                        }
                                    } else {
                                        scrollingState = ScrollingState.NONE
                                    }
                                }
                                if (scrollingState == ScrollingState.TO_CLOSE) {
                                    // Puts the view's top at the finger's vertical offset from the
                                    // touch-down point, so the content follows the finger.
                                    dragContainer.y = deltaY
                                } else {
                                    dragContainer.dispatchTouchEvent(event)
                                }
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // Cancel is handled like a release, so an interrupted drag still snaps
                            // back or dismisses.
                            handleTouchUpEvent(deltaY, event)
                        }
                        else -> {
                        }
                    }
                    // Consumes every event so the gesture view keeps getting the whole sequence.
                    return true
                }

                private fun handleTouchUpEvent(deltaY: Float, event: MotionEvent) {
                    // Releasing without a drag forwards the up event so the content can finish its
                    // own click or scroll.
                    if (scrollingState == ScrollingState.TO_CLOSE) {
                        scrollViewPagerVerticallyWithAnimation(deltaY)
                    } else {
                        dragContainer.dispatchTouchEvent(event)
                    }
                }

                private fun scrollViewPagerVerticallyWithAnimation(curDistance: Float) {
                    if (scrollingState != ScrollingState.TO_CLOSE) {
                        return
                    }
                    // The threshold is a third of the window height; with a 1800-pixel window it
                    // is 600, so a 400 drag snaps back and a 700 drag slides out.
                    val animator: ValueAnimator = if (abs(curDistance) < dialogScrollingToCloseHeightThreshold) {
                        // Scroll back to the original position
                        ValueAnimator.ofFloat(curDistance, 0f).apply {
                            addListener(object : SimpleAnimatorListener() {
                                override fun onAnimationCancel(animation: Animator) {
                                    // Clearing the state on cancel too means a new gesture can
                                    // decide again.
                                    scrollingState = ScrollingState.NONE
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    scrollingState = ScrollingState.NONE
                                }
                            })
                        }
                    } else {
                        // Scroll out of the screen
                        if (isDialogWindowValid) {
                            //disable default animation
                            dialog?.window?.setWindowAnimations(0)
                        }
                        // Sliding by a full window height moves the content completely off screen
                        // in either direction.
                        val targetY = ECSuperViewUtils.getWindowHeight(requireActivity(), false)
                        // Follows the drag direction: a downward drag exits downward and an upward
                        // drag exits upward.
                        if (curDistance > 0) {
                            ValueAnimator.ofFloat(curDistance, targetY.toFloat())
                        } else {
                            ValueAnimator.ofFloat(curDistance, -targetY.toFloat())
                        }.apply {
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) = Unit

                                override fun onAnimationEnd(animation: Animator) {
                                    if (isFragmentValid) {
                                        // Dismisses only if the fragment is still attached,
                                        // allowing state loss because the animation may end after
                                        // state is saved.
                                        dismissAllowingStateLoss()
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                    // A cancelled slide-out still dismisses, so the dialog is
                                    // never left half off screen.
                                    onAnimationEnd(animation)
                                }

                                override fun onAnimationRepeat(animation: Animator) = Unit
                            })
                        }
                    }
                    // Both branches share this update listener, which moves the container to each
                    // animated value over 200 ms.
                    animator.apply {
                        addUpdateListener { animation ->
                            dragContainer.y = (animation.animatedValue as Float)
                        }
                        duration = DIALOG_ANIMATION_DURATION
                        setTarget(dragContainer)
                        start()
                    }
                }
            })
        }
    }

    /**
     * Called by the retry button in showRefreshBtnView.
     */
    protected open fun refresh() {
        // Implemented by subclass
    }

    /**
     * Builds a fresh no-result view each call with the given title and image, then shows or hides
     * it by the flag.
     */
    protected fun showNoResultView(show: Boolean, text: String?, imgDrawableId: Int) {
        AucNoResultViewBuilder(this)
                .setTitle(text)
                .setDrawableResId(imgDrawableId)
                .show(show)
    }

    protected fun hideNoResultView() {
        AucNoResultViewBuilder(this)
                .show(false)
    }

    fun showRefreshBtnView(isNeedInternetBtn: Boolean) {
        val builder = AucNoResultViewBuilder(this)
        // Picks the no-internet message when asked, otherwise the generic error message.
        val titleId = if (isNeedInternetBtn) R.string.auc_error_no_internet else R.string.auc_error_not_cause_by_internet
        builder.setDrawableResId(R.drawable.auc_vt_icon_dots)
                .setTitle(titleId)
                .setActionButtonText(R.string.auc_internet_retry, {
                    // Retries only when the click is not a fast repeat and the network is
                    // reachable; otherwise the tap does nothing.
                    if (!FastClickUtils.isFastClick() && ECSuperNetworkUtils.isNetworkAvailable()) {
                        refresh()
                    }
                })
        builder.show()
    }
}
