package com.yahoo.mobile.client.android.libs.ecmix.deeplink

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.share.util.UiThreadUtils

/**
 * DeepLinkRunnable provides setup steps to trigger DeepLink.
 * 1. Execute runnable after add it to handler.
 * 2. If target tab is not the same as selected tab, trigger tab changing.
 * 3. Execute <code>pushFragmentsBeforeAnimation</code> after fragment animation end(fixed time).
 * 4. Execute <code>pushFragmentAfterAnimation</code> after splash end if animation end.
 * @property activity 執行 deepLink 的 FragmentActivity
 * @property isSplashEnd 紀錄 splash 是否介入,是則在 animation 結束就執行 <code>pushFragmentAfterAnimation</code>
 * @property targetTab need target tab
 * @property isDeepLinkDataReady PrePageData 是否已準備完成
 * @property specifiedPushMode 指定 fragment push mode
 */
abstract class ECSuperDeepLinkRunnable(val activity: FragmentActivity,
                                       private var isSplashEnd: Boolean = false,
                                       val targetTab: String? = null,
                                       protected var isRedirectFromApp: Boolean = false) : Runnable {

    abstract fun getPreRequiredDataInBackground(listener: FetchDataResultListener?)
    abstract fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?)
    abstract fun pushFragmentAfterAnimation()
    abstract fun isRequiredLogin(): Boolean
    abstract fun isRequired2LC(): Boolean

    /**
     * 取得 PushFragmentHelper
     */
    abstract fun onCreatePushFragmentHelper(tabFragment: ECSuperTabFragment): PushFragmentHelper

    /**
     * deepLink execute steps
     * @see startDeepLink
     */
    override fun run() {
        // Defaults to true, so the fetch runs only when a subclass sets this to false.
        if (!isDeepLinkDataReady) {
            getPreRequiredDataInBackground(object : FetchDataResultListener {
                override fun onFetchDataSuccess() {
                    // The listener may be called off the UI thread, so fragment work is moved back
                    // onto it.
                    UiThreadUtils.runOnUiThread { startDeepLink() }
                }

                // A failed fetch ends the deep link without pushing anything.
                override fun onFetchDataFail() {
                    clear()
                }
            })
        } else {
            startDeepLink()
        }
    }

    /**
     * trigger tab changing if target tab is not selected tab otherwise trigger fragment transmitting directly
     */
    private fun startDeepLink() {
        // Guards against a second start, and against any start after clear(), since isDestroyed is
        // never reset here.
        if (isStart || isDestroyed) return
        else isStart = true

        // When no tab bar controller is found, currentTab is null, so the branch is taken and the
        // safe call does nothing. No push happens in that case.
        if (!targetTab.isNullOrEmpty() && targetTab != activity.findTabBarController()?.currentTab) {
            // Pushing resumes in onTabChanged once this tab reports as selected.
            activity.findTabBarController()?.changeTab(targetTab)
        } else {
            startToPushFragment()
        }
    }

    /**
     * wait for animation end and invoke <code>pushFragmentsBeforeAnimation</code>
     * If launched from Splash, push pending transactions after splash end.
     * @see pushFragmentsBeforeAnimation
     */
    private fun startToPushFragment() {
        // Posted even with a zero delay, so the push waits for the UI queue rather than running
        // inline.
        UiThreadUtils.postDelayedToUiThread(Runnable {
            pushFragmentsBeforeAnimation(specifiedPushMode)
            isActionBeforeAnimationDone = true
            // If the splash has not ended yet, onSplashEnd finishes the flow instead.
            if (isSplashEnd) {
                actionsAfterAnimation()
            }
        }, fragmentPushDelayDuration)
    }

    abstract fun cleanVariable()

    protected open val fragmentPushDelayDuration: Long = 0

    private var isActionBeforeAnimationDone = false

    private fun actionsAfterAnimation() {
        pushFragmentAfterAnimation()
        clear()
    }

    fun clear() {
        // Marked first so that any later startDeepLink returns at the guard. Resetting isStart
        // also stops onTabChanged and onSplashEnd from acting.
        isDestroyed = true
        activity.findDeepLinkController()?.onClearDeepLinkRunnable()
        isStart = false
        cleanVariable()
    }

    protected fun executeDeepLinkChildFragment(fragmentToLink: Fragment) {
        val navController = activity.findNavigationController()
        val baseTabFragment = navController?.currentTabFragment
        // The pending push is dropped if the current tab fragment is not an ECSuperTabFragment.
        if (baseTabFragment !is ECSuperTabFragment) {
            return
        }
        (fragmentToLink as? ECSuperFragment)?.isDeepLinkMode = true
        onCreatePushFragmentHelper(baseTabFragment)
                .addPendingFragment(fragmentToLink)
                ?.pushPendingFragments()
    }

    private var isStart = false

    var isDestroyed = false
        private set

    fun onTabChanged(tabId: String) {
        if (tabId == targetTab && isStart) {
            startToPushFragment()
        }
    }

    /**
     * Wait for action end with the latter.
     * If deep link has started and animation end, trigger <code>pushFragmentAfterAnimation</code>
     */
    fun onSplashEnd() {
        UiThreadUtils.runOnUiThread {
            // Runs on the UI thread, the same as the posted push, so the two cannot interleave.
            // Whichever of the posted push and splash end comes last calls actionsAfterAnimation,
            // so it runs only once.
            if (isStart && isActionBeforeAnimationDone) {
                actionsAfterAnimation()
            }
            // Set after the check so that a push posted later finishes by itself at line 86.
            isSplashEnd = true
        }
    }

    fun setSplashEnd(isSplashEnd: Boolean) {
        this.isSplashEnd = isSplashEnd
    }

    private var specifiedPushMode: FragmentPushMode? = null

    fun setPushMode(pushMode: FragmentPushMode) {
        specifiedPushMode = pushMode
    }

    /**
     * 判斷 PreRequiredData 是否準備完成 如: fetchData
     */
    protected var isDeepLinkDataReady: Boolean = true

    interface FetchDataResultListener {
        fun onFetchDataSuccess()
        fun onFetchDataFail()
    }
}
