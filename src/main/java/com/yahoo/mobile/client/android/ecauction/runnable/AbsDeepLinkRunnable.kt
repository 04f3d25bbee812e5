package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.controller.findDeepLinkController
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.ecauction.ui.SplashSurfaceView
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.share.util.UiThreadUtils

/**
 * Pushes fragments in two stages: before the splash animation ends and after it. The second stage
 * runs only once both the first stage and the splash end have happened, whichever comes last.
 */
abstract class AbsDeepLinkRunnable(
    activity: FragmentActivity?,
    isSplashEnd: Boolean,
    targetTab: String?,
    // it is true if deepLink start from redirect state
    val isRedirectFromApp: Boolean
) : Runnable, SplashSurfaceView.OnSplashEndListener {
    protected var activity: FragmentActivity?
    val targetTab: String?
    var isDestroyed = false
    var isSplashEnd: Boolean
    private var isActionBeforeAnimationDone = false
    private var specifiedPushMode: FragmentPushMode? = null
    private var isStart = false
    /**
     * When false, run() fetches data first and starts the deep link only on success; a failed
     * fetch clears this runnable.
     */
    protected var isDeepLinkDataReady = true

    /**
     * Indicate login is required or not
     * @return true if login required
     */
    abstract fun isRequiredLogin(): Boolean

    /**
     * Indicate 2LC is required or not
     * @return true if 2LC is required
     */
    abstract fun isRequired2LC(): Boolean

    // for subclass to pre-get data by fetch data API.
    abstract fun getPreRequiredDataInBackground(listener: FetchDataResultListener?)
    abstract fun pushFragmentsBeforeAnimation(specifiedPushMode: FragmentPushMode?)
    abstract fun pushFragmentAfterAnimation()
    abstract fun cleanVariable()

    /**
     * Pushes [fragmentToLink] onto the current tab in deep-link mode, as the newer deep link
     * runnables do; nothing happens when the current tab fragment is not an ECSuperTabFragment.
     */
    protected fun executeDeepLinkChildFragment(fragmentToLink: Fragment) {
        val tabFragment = activity?.findNavigationController()?.currentTabFragment as? ECSuperTabFragment
            ?: return
        (fragmentToLink as? ECSuperFragment)?.isDeepLinkMode = true
        AucPushFragmentHelper(tabFragment)
            .addPendingFragment(fragmentToLink)
            ?.pushPendingFragments()
    }

    /**
     * The older controllers pushed a deep-linked or redirected child themselves; both now go onto
     * the current tab through [executeDeepLinkChildFragment]. A null fragment pushes nothing.
     */
    protected fun FragmentController.executeDeepLinkChildFragment(childFragment: Fragment?) {
        childFragment?.let { this@AbsDeepLinkRunnable.executeDeepLinkChildFragment(it) }
    }

    protected fun FragmentController.executeRedirectLinkChildFragment(childFragment: Fragment?) {
        childFragment?.let { this@AbsDeepLinkRunnable.executeDeepLinkChildFragment(it) }
    }

    protected fun TabFragmentController.executeDeepLinkChildFragment(fragmentToLink: Fragment?) {
        fragmentToLink?.let { this@AbsDeepLinkRunnable.executeDeepLinkChildFragment(it) }
    }

    protected fun TabFragmentController.executeRedirectLinkChildFragment(redirectFragment: Fragment?) {
        redirectFragment?.let { this@AbsDeepLinkRunnable.executeDeepLinkChildFragment(it) }
    }

    /** A redirect from inside the app is pushed the same way as a deep link. */
    protected fun executeRedirectLinkChildFragment(redirectFragment: Fragment) {
        executeDeepLinkChildFragment(redirectFragment)
    }

    interface FetchDataResultListener {
        /**
         * Will be called when fetching data is successful in subclass.
         */
        fun onFetchDataSuccess()
        /**
         * Will be called when fetching data is failed in subclass.
         */
        fun onFetchDataFail()
    }

    /**
     * Same as the primary constructor with no target tab, so fragments are pushed on the current
     * tab.
     */
    constructor(
        activity: FragmentActivity?,
        isSplashEnd: Boolean,
        isRedirectFromApp: Boolean
    ) : this(activity, isSplashEnd, null, isRedirectFromApp)

    init {
        this.activity = activity
        this.isSplashEnd = isSplashEnd
        this.targetTab = targetTab
    }

    /**
     * Actions performed once the fragments are pushed and the splash has ended.
     */
    private fun actionsAfterAnimation() {
        pushFragmentAfterAnimation()
        // Runs once the after-animation push is done: it marks this runnable destroyed and
        // detaches it, so it cannot run again.
        clear()
    }

    /**
     * Clears this deepLink when there is no activity to perform it on.
     *
     * @return true if the activity is gone; else false.
     */
    private val isActivityInvalid: Boolean
        get() {
            // A cleared activity means clear() has already run or there is no host; clear() runs
            // again here, so cleanVariable must tolerate being called twice.
            if (activity == null) {
                clear()
                return true
            }
            return false
        }

    /**
     * Public method invoke this deepLink
     */
    fun startDeepLink() {
        // isStart stops a second start while one is pending; isDestroyed stops a restart after
        // clear().
        if (isStart || isDestroyed) {
            // ignore if deepLink already started or destroyed
            return
        }
        isStart = true
        // push right away when already on the target tab, otherwise switch tab first
        if (targetTab == null || targetTab.isEmpty()
            || targetTab == activity?.findTabBarController()?.currentTab
        ) {
            startToPushFragment()
        } else {
            // Pushing waits until onTabChanged reports the target tab.
            activity?.findTabBarController()?.changeTab(targetTab)
        }
    }

    /**
     * Posted with an 80 ms delay so fragment pushes happen on the UI thread after the current
     * frame or tab change settles.
     */
    private fun startToPushFragment() {
        // move fragments operation to runnable to be executed on UI thread
        // with some delay
        UiThreadUtils.postDelayedToUiThread(object : Runnable {
            override fun run() {
                pushFragmentsBeforeAnimation(specifiedPushMode)
                isActionBeforeAnimationDone = true
                // If the splash is still showing, onSplashEnd will run the after-animation step
                // later.
                if (isSplashEnd) {
                    actionsAfterAnimation()
                }
            }
        }, FRAGMENT_PUSH_DELAY_DURATION)
    }

    /**
     * Clean some variable after deepLink done.
     */
    fun clear() {
        isDestroyed = true
        activity?.findDeepLinkController()?.deepLinkRunnable = null
        activity = null
        isStart = false
        cleanVariable()
    }

    override fun onSplashEnd() {
        if (isActivityInvalid) {
            return
        }
        UiThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                if (isStart && isActionBeforeAnimationDone) {
                    actionsAfterAnimation()
                }
                // Set after the check, so if the first stage has not run yet it picks this up and
                // completes both stages itself.
                isSplashEnd = true
            }
        })
    }

    fun onTabChanged(tabId: String) {
        if (isActivityInvalid) {
            return
        }
        // Tab changes before startDeepLink, or to other tabs, are ignored.
        if (tabId == targetTab && isStart) {
            startToPushFragment()
        }
    }

    override fun run() {
        if (isDeepLinkDataReady) {
            startDeepLink()
        } else {
            getPreRequiredDataInBackground(object : FetchDataResultListener {
                override fun onFetchDataSuccess() {
                    UiThreadUtils.runOnUiThread(object : Runnable {
                        override fun run() {
                            startDeepLink()
                        }
                    })
                }

                override fun onFetchDataFail() {
                    // Called on whatever thread the subclass reports from, not posted to the UI
                    // thread.
                    clear()
                }
            })
        }
    }

    fun setPushMode(pushMode: FragmentPushMode) {
        specifiedPushMode = pushMode
    }

    companion object {
        private const val FRAGMENT_PUSH_DELAY_DURATION = 80L
    }
}
