/*
 * Base fragment that keeps per-screen display flags for the action bar, tab bar, search view,
 * picture-in-picture and notification center menu item, and pushes them to controllers found on
 * the host activity. Most setters only store a flag. onAdjustActionBarStyle, reached through
 * adjustActionBarStyle, applies all of them in one pass. searchTrackingParams, searchConditionData
 * and setEnableSearchMenu also push their values at once while the fragment is visible. Lifecycle
 * callbacks are forwarded to LogScreenHelper, pending handler messages are cleared on detach, and
 * hidden changes are passed to registered listeners. The public wrappers run their open hooks only
 * when isValid() is true.
 */
package com.yahoo.mobile.client.android.libs.ecmix.fragment

import android.content.Context
import android.os.Handler
import android.os.Message
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.handler.PreventLeakHandler
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.live.findPipController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.TabFragmentBackStackHelper
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.LogScreenHelper
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.removeNextTabButton
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Super fragment for all fragments in EC
 */
abstract class ECSuperFragment : Fragment(), OnBackPressedListener, PreventLeakHandler.OnHandleMessageListener {

    /** Is deep link mode? */
    var isDeepLinkMode: Boolean = false

    /** Should show action bar shadow ? */
    var isActionBarShadowVisible: Boolean = false
        /**
         * Only setIsActionBarShadowVisible changes this flag, and like the other flags below it
         * takes effect on the next onAdjustActionBarStyle pass.
         */
        private set

    /** Should show NotificationCenterMenuItem? */
    var isNotificationCenterVisible: Boolean = false
        private set

    /** Should allow live promotion? */
    var isAllowLivePromotion: Boolean = false
        private set

    /** Should allow pip showing? */
    var isAllowPipShowing: Boolean = true
        private set

    /** Should show price compare tab only? */
    private var isShowPriceCompareTabOnly: Boolean = false

    /**
     * The title to be shown on action bar
     */
    open var toolbarTitle: String = ""
        set(value) {
            // The field is stored before the hook runs, so an override of onSetToolbarTitle that
            // reads toolbarTitle sees the new value.
            field = value
            onSetToolbarTitle(value)
        }

    /** current search tracking params */
    open var searchTrackingParams: MNCTrackingParams = MNCTrackingParams.buildTrackingParams { setSpaceId("", 0L) }
        set(value) {
            field = value
            // While hidden the value is only stored, and onAdjustActionBarStyle does not forward
            // tracking params, so a value set while hidden is not pushed by this class.
            if (isVisible) {
                requireActivity().findSearchViewController()?.setTrackingParams(value)
            }
        }

    /** current [MNCConditionData] */
    open var searchConditionData: MNCConditionData = MNCSearchConditionData()
        set(value) {
            // A copy without the next tab button is kept; the controller still gets the given data
            val processedData = value.removeNextTabButton() as MNCConditionData
            field = processedData
            // While hidden only the stored copy is kept, and onAdjustActionBarStyle later pushes
            // that copy to the controller.
            if (isVisible) {
                requireActivity().findSearchViewController()?.setSearchCondition(value)
            }
        }

    /** search view right text label */
    open var searchViewRightLabel: String? = null

    /**
     * Built on first use with a weak reference to this fragment, which implements the handler's
     * OnHandleMessageListener; onDetach clears its queue.
     */
    private val preventLeakHandler: PreventLeakHandler by lazy { PreventLeakHandler(WeakReference(this)) }

    /**
     * Exposed as a plain Handler, so callers can post messages without depending on
     * PreventLeakHandler.
     */
    val handler: Handler
        get() = preventLeakHandler

    /**
     * Screen-log events from the helper are routed to onLogScreen, and the helper is told about
     * attach, detach and hidden changes below.
     */
    private val logScreenHelper: LogScreenHelper by lazy { LogScreenHelper(this) { onLogScreen(it) } }

    private val tabFragmentBackStackHelper: TabFragmentBackStackHelper by lazy { TabFragmentBackStackHelper(this) }

    val isTopFragment: Boolean
        get() = tabFragmentBackStackHelper.isTopFragment()

    var isShowActionBar: Boolean = true
        private set

    var isShowTabBar: Boolean = true
        private set

    private var isEnableTabBarAnimation: Boolean = true

    var isSearchMenuEnabled: Boolean = true
        private set

    var isSearchViewNeedExpand: Boolean = false
        private set

    var isSearchBoxVisible: Boolean = false
        private set

    open val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.NAVIGATION_DEFAULT

    /**
     * Copy-on-write lets a listener remove itself while onHiddenChanged is iterating, which
     * doOnHidden relies on.
     */
    private val onHiddenChangedListeners: CopyOnWriteArrayList<OnHiddenChangedListener> = CopyOnWriteArrayList()

    open fun onSetupPartnerSearchView(searchView: MNCSearchView) {
    }

    /**
     * Let the content fragment decide whether or not to pop itself when back key is pressed.
     *
     * @return true if this content fragment can be removed, otherwise false.
     */
    open fun canPopContent(): Boolean {
        return false
    }

    /**
     * Check if the current content fragment and the given fragment is for the same content
     *
     * @param fragment
     * @return if this content fragment and the given fragment is for the same content
     */
    open fun isSameContentFragment(fragment: ECSuperFragment): Boolean {
        return false
    }

    /**
     * Let the content fragment override back press action.
     *
     * @return true if back material has been consumed, otherwise false.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    protected open fun onSetToolbarTitle(title: String?) {}

    override fun onHandleMessage(msg: Message) {}

    protected open fun onAdjustActionBarStyle() {
        val activity = requireActivity()

        // Reset action bar properties to default
        activity.findActionBarController()?.apply {
            // The initial state is restored first, so settings left by a previously shown fragment
            // are cleared before this fragment's shadow flag is applied.
            restoreInitialState()
            applyChanges {
                actionBarShadowEnabled = isActionBarShadowVisible
            }
        }

        // Set navigation icon
        ActionBarUtils.showNavigationIcon(activity, actionbarStyle, this)

        // Show/Hide action bar
        ActionBarUtils.showActionBar(this, isShowActionBar)

        // Remove/Add menu based on isSearchMenuEnable flag
        activity.findSearchViewController()?.apply {
            setDefaultSearchSuggestionDataSource()
            setDefaultSearchSuggestionFilter()
            setDefaultSearchPerformListener()
            // The stored condition, which has had the next tab button removed, is pushed here
            // rather than the value originally given to the setter.
            setSearchCondition(searchConditionData)

            // The partner setup hook runs only for partner condition data and only when the
            // controller has a search view.
            if (searchConditionData is MNCPartnerSearchConditionData) {
                searchView?.also { onSetupPartnerSearchView(it) }
            }
            enableSearchMenu(isSearchMenuEnabled)

            forceSearchViewExpand(isSearchViewNeedExpand)

            setSearchViewRightLabel(searchViewRightLabel)

            setSearchBoxVisible(isSearchBoxVisible)
            // The qualified this is needed because the controller has a property with the same
            // name, and the fragment's private flag is copied onto it.
            this.isShowPriceCompareTabOnly = this@ECSuperFragment.isShowPriceCompareTabOnly

            setNotificationCenterMenuItemVisible(isNotificationCenterVisible)
        }

        // Show/Hide tab bar
        activity.findTabBarController()?.apply {
            // For example, with animation enabled and deep link mode on, this is true && false =
            // false, so the bar is shown or hidden without animation.
            val animation = isEnableTabBarAnimation && !isDeepLinkMode
            if (isShowTabBar) {
                showTabBar(animation)
            } else {
                hideTabBar(animation)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logScreenHelper.onAttach()
    }

    override fun onDestroy() {
        super.onDestroy()
        ECSuperFlurryTracker.leaveBreadcrumb("$this: onDestroy")
    }

    override fun onDetach() {
        logScreenHelper.onDetach()
        // A null token removes every pending message and runnable, so none are delivered after the
        // fragment detaches.
        preventLeakHandler.removeCallbacksAndMessages(null)
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Registered listeners are notified before the screen-log helper sees the change.
        for (listener in onHiddenChangedListeners) {
            listener.onHiddenChanged(hidden)
        }
        logScreenHelper.onHiddenChanged(hidden)
    }

    protected open fun onInitSearchTrackingParams() {
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
            setSpaceId("", 0L)
        }
    }

    override fun onResume() {
        super.onResume()
        ECSuperFlurryTracker.leaveBreadcrumb("$this: onResume")
        // The tracking params are reset on every resume, and subclasses override
        // onInitSearchTrackingParams to supply their own.
        onInitSearchTrackingParams()
    }

    protected open fun onScrollToTop() {}

    protected open fun onSetupLivePipView() {
        // activity may be null here, in which case the pip visibility is left unchanged.
        activity?.also {
            it.findPipController()?.apply {
                changePipVisibility(isAllowPipShowing)
            }
        }
    }

    protected open fun onLogScreen(triggerFrom: String) {}

    fun scrollToTop() {
        if (isValid()) {
            onScrollToTop()
        }
    }

    fun refreshPage() {
        if (isValid()) {
            onRefreshPage()
        }
    }

    protected open fun onRefreshPage() {}

    fun setupLivePipView() {
        if (isValid()) {
            onSetupLivePipView()
        }
    }

    /**
     * Delegates to the helper, which reports back through onLogScreen.
     */
    fun performLogScreen(triggerFrom: String) = logScreenHelper.performLogScreen(triggerFrom)

    fun setEnableSearchMenu(isSearchMenuEnable: Boolean) {
        isSearchMenuEnabled = isSearchMenuEnable
        // When not visible the flag is only stored, and onAdjustActionBarStyle applies it later.
        if (isVisible) {
            requireActivity().findSearchViewController()?.apply {
                enableSearchMenu(isSearchMenuEnable)
            }
        }
    }

    fun setEnableTabBarAnimation(isEnableAnimation: Boolean) {
        this.isEnableTabBarAnimation = isEnableAnimation
    }

    fun registerOnTabFragmentBackStackChanged(listener: FragmentManager.OnBackStackChangedListener) {
        tabFragmentBackStackHelper.registerOnTabFragmentBackStackChanged(listener)
    }

    fun unregisterOnTabFragmentBackStackChanged(listener: FragmentManager.OnBackStackChangedListener) {
        tabFragmentBackStackHelper.unregisterOnTabFragmentBackStackChanged(listener)
    }

    fun getTabFragmentOrNull(): ECSuperTabFragment? = tabFragmentBackStackHelper.getTabFragmentOrNull()

    fun addOnHiddenChangedListener(listener: OnHiddenChangedListener) {
        onHiddenChangedListeners.add(listener)
    }

    fun removeOnHiddenChangedListener(listener: OnHiddenChangedListener) {
        onHiddenChangedListeners.remove(listener)
    }


    fun adjustActionBarStyle() {
        // The whole style pass runs only when isValid() is true, otherwise the stored flags are
        // left unapplied.
        if(isValid()) onAdjustActionBarStyle()
    }

    /**
     * These setters only store flags. Call adjustActionBarStyle, or setupLivePipView for pip,
     * afterwards to apply them.
     */
    fun setIsActionBarShadowVisible(isVisible: Boolean) {
        isActionBarShadowVisible = isVisible
    }

    fun setIsAllowLivePromotion(isAllow: Boolean) {
        isAllowLivePromotion = isAllow
    }

    fun setIsAllowPipShowing(isAllow: Boolean) {
        isAllowPipShowing = isAllow
    }

    fun setIsNotificationCenterVisible(isVisible: Boolean) {
        isNotificationCenterVisible = isVisible
    }

    fun setIsSearchBoxVisible(isVisible: Boolean) {
        isSearchBoxVisible = isVisible
    }

    fun setIsSearchViewNeedExpand(isExpand: Boolean) {
        isSearchViewNeedExpand = isExpand
    }

    fun setIsShowActionBar(isShow: Boolean) {
        isShowActionBar = isShow
    }

    fun setIsShowPriceCompareTabOnly(isShow: Boolean) {
        isShowPriceCompareTabOnly = isShow
    }

    fun setIsShowTabBar(isShow: Boolean) {
        isShowTabBar = isShow
    }
}
