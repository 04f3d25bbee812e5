/*
 * Shows a one-time feature hint anchored to the second tab of a TabLayout, but only after layout
 * has happened and any fragment transition has ended. Calling setup registers a one-shot layout
 * listener on the tab layout. That listener, the animation end callbacks and a resume after a stop
 * all funnel into showFeatureHintIfRequired. It checks the animation flag and that the fragment is
 * still alive, then stores the anchor, hint type and config, and waits for the anchor's next
 * layout to show the hint. The fragment is held weakly, so nothing is shown once it has been
 * collected.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.featurecue.PriceCompareFeatureHintConfiguration
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import com.yahoo.mobile.client.android.monocle.util.getActivity
import com.yahoo.mobile.client.android.monocle.util.isValid
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class PriceComparePagerFeatureHintBehavior(private val fragmentRef: WeakReference<Fragment>) {
    private val property: MNCAppProperty = MonocleEnvironment.appProperty

    private var tabLayout: TabLayout? = null
    private var anchorView: View? = null
    private var type: MNCFeatureHintType? = null
    private var config: DefaultFeatureHintConfiguration? = null
    /**
     * Set on the first stop and never reset, so every later resume retries the hint; the retry is
     * still blocked once PreferenceUtils reports the hint as displayed.
     */
    private var fromBackStack = false
    /**
     * Starts true so that, when no transition listener is ever attached, the first layout pass can
     * show the hint without waiting.
     */
    private var isAnimationCompleted = true

    /**
     * One-shot: it unregisters itself before trying, so later layout passes of the tab layout do
     * not retrigger the attempt.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        clearLayoutListener()
        showFeatureHintIfRequired()
    }

    /**
     * Covers view Animation transitions, while the listener below covers Animator ones. While
     * either runs, attempts return early, and the end callback makes the retry.
     */
    private val onFragmentAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            isAnimationCompleted = false
        }

        override fun onAnimationEnd(animation: Animation?) {
            isAnimationCompleted = true
            showFeatureHintIfRequired()
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    }

    private val onFragmentAnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator?) {
            isAnimationCompleted = false
        }

        override fun onAnimationEnd(animation: Animator?) {
            isAnimationCompleted = true
            showFeatureHintIfRequired()
        }
    }

    private val onLifecycleChanged = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            fromBackStack = true
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (fromBackStack) {
                showFeatureHintIfRequired()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            clearLayoutListener()
        }
    }

    /**
     * Runs on the anchor's next layout so the tab view has its final position. It silently gives
     * up if state is missing or the view has no activity window. The duration argument is
     * TimeUnit.DAYS.toMillis(2) = 172,800,000 ms.
     */
    private val anchorLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val theAnchor = anchorView ?: return@OnGlobalLayoutListener
        val theType = type ?: return@OnGlobalLayoutListener
        val theConfig = config ?: return@OnGlobalLayoutListener
        val window = theAnchor.getActivity()?.window ?: return@OnGlobalLayoutListener

        MNCFeatureHintManager.show(
            theAnchor, window, theConfig,
            theType, null, TimeUnit.DAYS.toMillis(2), false
        )

        // Removes both listeners after showing, so further layout passes do not show the hint
        // again.
        clearLayoutListener()
    }

    init {
        // Registers only if the fragment is still reachable now; otherwise the resume retry and
        // the destroy cleanup never run.
        getLifecycle()?.addObserver(onLifecycleChanged)
    }

    /**
     * Returns false when the hint was already displayed or the second tab or its view is missing;
     * the only caller ignores the result.
     */
    private fun showFeatureHintForPriceCompareTab(): Boolean {
        val theType = MNCFeatureHintType.PriceCompareTab
        if (PreferenceUtils.isFeatureHintDisplayed(theType)) {
            return false
        }

        // The hint is anchored to the second tab.
        val theTabLayout = tabLayout ?: return false
        val tab = theTabLayout.getTabAt(1) ?: return false
        val theAnchor = tab.view ?: return false

        type = theType
        anchorView = theAnchor
        config = DefaultFeatureHintConfiguration(theAnchor.context, listOf(PriceCompareFeatureHintConfiguration(property)))

        anchorView?.let {
            it.viewTreeObserver?.apply {
                // Removing before adding keeps repeated attempts, such as one on each resume, from
                // stacking the same listener twice.
                removeOnGlobalLayoutListener(anchorLayoutListener)
                addOnGlobalLayoutListener(anchorLayoutListener)
            }
        }

        return true
    }

    private fun showFeatureHintIfRequired() {
        if (!isAnimationCompleted) {
            return
        }

        val fragment = fragmentRef.get() ?: return
        if (!isValid(fragment)) {
            return
        }

        showFeatureHintForPriceCompareTab()
    }

    private fun getLifecycle(): Lifecycle? {
        return fragmentRef.get()?.lifecycle
    }

    private fun clearLayoutListener() {
        tabLayout?.let {
            it.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }

        anchorView?.let {
            it.viewTreeObserver?.removeOnGlobalLayoutListener(anchorLayoutListener)
        }
    }

    /**
     * Must be attached to the fragment's enter animation for the completion gate to delay the
     * hint.
     */
    fun getOnFragmentAnimationListener(): Animation.AnimationListener {
        return onFragmentAnimationListener
    }

    fun getOnFragmentAnimatorListener(): AnimatorListenerAdapter {
        return onFragmentAnimatorListener
    }

    /**
     * Must be called before anything can show, since tabLayout stays null until then.
     */
    fun setup(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
        this.tabLayout?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }
}
