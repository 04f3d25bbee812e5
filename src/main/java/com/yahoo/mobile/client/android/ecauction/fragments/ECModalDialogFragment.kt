package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.MotionEventCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.handler.PreventLeakHandler
import com.yahoo.mobile.client.android.ecauction.listener.SimpleAnimatorListener
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * ECModalDialogFragment. It's a base class for the modal dialog fragment of this application. Its
 * purpose is to reduce duplicate code among fragments.
 *
 */
abstract class ECModalDialogFragment : DialogFragment(), PreventLeakHandler.OnHandleMessageListener {
    interface GestureScrollListener {
        fun isScrollBottom(): Boolean
        fun isScrollTop(): Boolean
    }

    interface GestureKeyboardListener {
        fun isKeyboardShowed(): Boolean
    }

    @JvmField
    protected val compositeDisposable = CompositeDisposable()

    @JvmField
    protected var handler: Handler? = null
    private var isScreenLogged = false
    internal var isFromRestored = false
    private var scrollingState = ScrollingState.NONE

    override fun onHandleMessage(msg: Message) {
        // Do nothing.
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        setWindowBackground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The handler is created before super.onCreate so it already exists for anything that runs
        // during creation. It is cleared in onDetach.
        handler = PreventLeakHandler(this)

        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge)
    }

    override fun onDestroy() {
        super.onDestroy()

        FlurryTracker.leaveBreadcrumb("$this: onDestroy")
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        // This is set whenever the view is destroyed, so a later onCreateView on the same instance
        // can tell it is rebuilding and restore its data.
        isFromRestored = true
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()

        if (handler != null) {
            // Pending messages are removed before the reference is dropped, so nothing is
            // delivered after detach.
            handler?.removeCallbacksAndMessages(null)
        }
        handler = null
    }

    override fun onResume() {
        super.onResume()

        FlurryTracker.leaveBreadcrumb("$this: onResume")
    }

    override fun onStart() {
        super.onStart()

        if (isDialogWindowValid()) {
            val window = dialog?.window
            if (window != null) {
                // Setting the layout here expands the dialog window to the whole screen. This
                // happens on every start because the dialog window exists by then.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }

        // Together with the reset in onStop, this logs the screen once for each start, so coming
        // back from the background logs it again.
        if (!isScreenLogged) {
            isScreenLogged = true
            logScreen()
        }
    }

    override fun onStop() {
        // The flag is cleared so the next onStart logs the screen again.
        isScreenLogged = false
        super.onStop()
    }

    fun isFragmentValid(): Boolean {
        // True only while the fragment is added, has an activity, and is neither detached nor
        // being removed.
        return !(!isAdded || activity == null || isDetached || isRemoving)
    }

    private val scrollHeight: Int
            get() = ViewUtils.getScreenHeight() - ActionbarUtils.getActionbarHeight(context)

    /**
     * When the fragment's return to  background and user do WMDP, derived class should do restore
     * data by this function. Make sure to call the function after call super(), the order should be
     * onCreate() -> onCreateView() -> onActivityCreated().
     *
     * @return isFromRestored
     */
    protected fun isFromRestored(): Boolean {
        return isFromRestored
    }

    protected fun setFromRestored(isFromRestored: Boolean) {
        this.isFromRestored = isFromRestored
    }

    @CallSuper
    protected open fun logScreen() {
        // Subclasses must call super so the flag is set even when they call logScreen outside
        // onStart.
        isScreenLogged = true
    }

    protected open fun setWindowBackground() {
        with(WindowBackgroundUtils) { dialog?.window.setDark(R.style.Animation_ECAuction_Window_ModelDialogFragment, R.color.auc_transparent_70_black) }
    }

    /**
     * With this function to hide no result view.
     *
     */
    protected fun hideNoResultView() {
        ECBaseFragment.NoResultViewBuilder(this).show(false)
    }

    /**
     * With this function to show no result view.
     *
     */
    protected fun showNoResultView(show: Boolean, title: String?, imgDrawableId: Int) {
        ECBaseFragment.NoResultViewBuilder(this).setTitle(title).setDrawableResId(imgDrawableId).show(show)
    }

    /**
     * Show refresh button view when there is no internet.
     */
    fun showRefreshBtnView(isNeedInternetBtn: Boolean) {
        ECBaseFragment.NoResultViewBuilder(this).setDrawableResId(R.drawable.auc_vt_icon_dots)
                .setTitle(if (isNeedInternetBtn) R.string.auc_error_no_internet else R.string.auc_error_not_cause_by_internet)
                .setActionButtonText(R.string.auc_internet_retry, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Retry is ignored on rapid repeat taps and while the network is
                        // unavailable.
                        if (!FastClickUtils.isFastClick() && NetworkUtils.isNetworkAvailable) {
                            refresh()
                        }
                    }
                })
                .show()
    }

    // Implement when needs refresh function.
    protected open fun refresh() {
        // Do nothing.
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // If showing fails because state was already saved, the same add is committed allowing
            // state loss, so the dialog can still appear and may be lost if the activity is later
            // restored.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // Catch "Can not perform this action inside of onSaveInstanceState" error
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Check if the fragment's lifecycle has reached at least the STARTED state.
     *
     * @return Whether the fragment is at least started.
     */
    fun isAtLeastStarted(): Boolean {
        return lifecycle.currentState >= Lifecycle.State.STARTED
    }

    fun isDialogWindowValid(): Boolean {
        return dialog?.window != null
    }

    fun setGestureDetection(gestureView: View?, dragContainer: View?, scrollView: GestureScrollListener?, keyboardListener: GestureKeyboardListener?) {
        // Used as the close threshold, this is the screen height minus the action bar height,
        // which is the space the dialog content can take up.
        val scrollingThreshold = scrollHeight
        setGestureDetection(gestureView, dragContainer, scrollView, keyboardListener, scrollingThreshold)
    }

    enum class ScrollingState {
        TO_CLOSE,
        NONE
    }

    /**
     * Set up drag gesture detect, should call this function in onStart & fragment is valid.
     *
     * @param gestureView        view that take gesture detection
     * @param dragContainer      view that need to translate when gesture detection detected
     * @param scrollListener     for checking scroll view scrolling state.
     * @param keyboardListener   for checking keyboard is on.
     * @param scrollingThreshold the maximum available scrolling distance.
     */
    private fun setGestureDetection(gestureView: View?, dragContainer: View?, scrollListener: ECModalDialogFragment.GestureScrollListener?, keyboardListener: ECModalDialogFragment.GestureKeyboardListener?, scrollingThreshold: Int) {
        // Nothing is set up if the fragment is not valid or a required view or the scroll listener
        // is null. A null keyboard listener is allowed and counts as the keyboard being hidden.
        if (!isFragmentValid() || gestureView == null || dragContainer == null || scrollListener == null) {
            return
        }

        gestureView.isClickable = true
        // Those var & constant only use in gestureView#setOnTouchListener.
        gestureView.setOnTouchListener(object : View.OnTouchListener {
            private val initPoint = PointF()
            private var scrollTop = false
            private var scrollBottom = false
            private var keyboardVisibility = false

            private fun scrollViewPagerVerticallyWithAnimation(touchUpY: Float) {
                // Continue scrolling
                if (scrollingState == ScrollingState.TO_CLOSE) {
                    // Below a third of the screen height the page springs back to its start
                    // position; at or beyond it the dialog is dismissed. With a 1800 px screen the
                    // cutoff is 600 px, so releasing at dy = -450 restores the page and dy = 700
                    // slides it off.
                    val animator = if (Math.abs(touchUpY) < DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD) {
                        ValueAnimator.ofFloat(touchUpY, 0f).apply {
                            addListener(object : SimpleAnimatorListener() {
                                override fun onAnimationCancel(animation: Animator) {
                                    scrollingState = ScrollingState.NONE
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    scrollingState = ScrollingState.NONE
                                }
                            })
                        }
                    } else {
                        // Close fragment
                        if (isDialogWindowValid()) {
                            // Avoid dialog fragment double animation
                            val dialogFragmentWindow = dialog?.window
                            if (dialogFragmentWindow != null) {
                                // The slide already moves the content off screen, so the window
                                // exit animation is turned off to stop a second animation from
                                // playing on dismiss.
                                dialogFragmentWindow.setWindowAnimations(0)
                            }
                        }

                        // The slide continues in the drag direction for one full screen height, so
                        // the content leaves the screen on the side the user pushed it toward.
                        if (touchUpY > 0) {
                            // Scroll down
                            ValueAnimator.ofFloat(touchUpY, ViewUtils.getScreenHeight().toFloat())
                        } else {
                            // Scroll up
                            ValueAnimator.ofFloat(touchUpY, -ViewUtils.getScreenHeight().toFloat())
                        }.apply {
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {}
                                override fun onAnimationCancel(animation: Animator) {
                                    // A cancelled close animation still runs the end path, so an
                                    // interrupted slide still dismisses the dialog instead of
                                    // leaving it stranded off screen.
                                    onAnimationEnd(animation)
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    // Only dismiss while the fragment is still valid.
                                    if (isFragmentValid()) {
                                        dismissAllowingStateLoss()
                                    }
                                }

                                override fun onAnimationRepeat(animation: Animator) {}
                            })
                        }
                    }

                    // Continue the gesture
                    animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            dragContainer.y = animation.animatedValue as Float
                        }
                    })
                    animator.duration = DIALOG_ANIMATION_DURATION
                    animator.setTarget(dragContainer)
                    animator.start()
                }
            }

            private fun handleTouchUpEvent(touchUpY: Float, event: MotionEvent) {
                // When the scroll gesture will not be handled by ViewPager, start close animation.
                if (scrollingState == ScrollingState.TO_CLOSE) {
                    scrollViewPagerVerticallyWithAnimation(touchUpY)
                } else {
                    // Pass touch up event to the page, make page also can handle ACTION_UP.
                    dragContainer.dispatchTouchEvent(event)
                }
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val currentPoint = PointF(event.rawX, event.rawY)
                val dx = currentPoint.x - initPoint.x
                val dy = currentPoint.y - initPoint.y
                when (MotionEventCompat.getActionMasked(event)) {
                    MotionEvent.ACTION_DOWN -> {
                        // Snapshot the state when began to touch.
                        initPoint.set(currentPoint)
                        // Pass down event to the page, make page also can handle ACTION_DOWN.
                        dragContainer?.dispatchTouchEvent(event)
                        // Scroll edges and keyboard state are read once at touch down and kept for
                        // the whole gesture, so scrolling the page during the same gesture does
                        // not change the decision.
                        scrollTop = scrollListener.isScrollTop()
                        scrollBottom = scrollListener.isScrollBottom()
                        keyboardVisibility = keyboardListener != null && keyboardListener.isKeyboardShowed()
                    }
                    // A cancel is handled like a release, so the dialog ends up either springing
                    // back or closing and is never left half dragged.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> handleTouchUpEvent(dy, event)
                    MotionEvent.ACTION_MOVE -> {
                        // While the keyboard is showing, every move goes to the page and no
                        // drag-to-close can start.
                        if (keyboardVisibility) {
                            dragContainer.dispatchTouchEvent(event)
                        } else {
                            // If the state does not equal NONE, continue the gesture without re-determine
                            // the state.
                            if (scrollingState == ScrollingState.NONE) {
                                // Only judge the gesture when it reaches the threshold,
                                // make each fragment page ScrollView has enough space to handle their
                                // own scrolling function.
                                if (Math.abs(dx) <= Math.abs(dy) && Math.abs(dy) > SCROLLING_THRESHOLD) {
                                    // Content no taller than the space under the action bar has
                                    // nothing of its own to scroll, so any vertical drag moves the
                                    // dialog. Taller content only starts a drag once it is
                                    // scrolled to its edge in that direction.
                                    if (dragContainer.height <= scrollingThreshold) {
                                        scrollingState = ScrollingState.TO_CLOSE
                                    } else if (dy > 0 && scrollTop || dy < 0 && scrollBottom) {
                                        // The content in this page is taller than available screen space
                                        // and is scrolled to its edge in the gesture direction.
                                        scrollingState = ScrollingState.TO_CLOSE
                                    }
                                } else {
                                    scrollingState = ScrollingState.NONE
                                }
                            }
                            if (scrollingState == ScrollingState.TO_CLOSE) {
                                // Move the page verticaly.
                                dragContainer.y = dy
                            } else {
                                // Pass touch event to ViewPager, make page also can handle scroll page.
                                dragContainer.dispatchTouchEvent(event)
                            }
                        }
                    }
                }
                // Every event is consumed here and sent on to dragContainer by hand, which is why
                // down, move and up all have to be dispatched explicitly.
                return true
            }
        })
    }

    companion object {
        /**
         * Duration of the animation for closing dialog.
         */
        private const val DIALOG_ANIMATION_DURATION = 200L

        /**
         * The vertical height to end closing fragment which touch on vertical scrolling gesture.
         */
        @JvmField
        internal val DIALOG_SCROLLING_TO_CLOSE_HEIGHT_THRESHOLD = ViewUtils.getScreenHeight() / 3

        /**
         * For judging the moving direction of touching.
         */
        private const val SCROLLING_THRESHOLD = 120.0
    }
}
