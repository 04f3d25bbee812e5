/*
 * Hosts the auction app's main screen. It inflates the tab layout, wires a set of mostly lazy
 * controllers to it, and routes back presses, menu items, app events and activity results to those
 * controllers. Sign-in and sign-out arrive as AucEvent values through onEvent, which runs the
 * login or logout sequence. The permission view model's LiveData results then drive the
 * second-login-challenge flow, which decides whether a post, account or deep-link screen is
 * pushed. A splash view may cover a fresh launch; onSplashEnd and onResume together run the
 * post-splash work only while the activity is resumed. Coroutines are split between two
 * CompositeJob holders: login-bound work is cleared on logout and destroy, and the rest on every
 * stop.
 */
package com.yahoo.mobile.client.android.ecauction

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.os.PersistableBundle
import android.os.Process
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.AnimRes
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.account.AucAccountResultHandler
import com.yahoo.mobile.client.android.ecauction.activity.AucBaseActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.controller.Auc2lcController
import com.yahoo.mobile.client.android.ecauction.controller.AucActionBarController
import com.yahoo.mobile.client.android.ecauction.controller.AucController
import com.yahoo.mobile.client.android.ecauction.controller.AucTabBarControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.showCartTabWithRedDot
import com.yahoo.mobile.client.android.ecauction.controller.showChatTabWithRedDot
import com.yahoo.mobile.client.android.ecauction.controller.showMyAccountRedDot
import com.yahoo.mobile.client.android.ecauction.controller.AucUserHintController
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucActivityResultControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucCoServerNameResolverImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucDeepLinkControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucInAppUpdateController
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucLivePromotionControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucMonkeyTestControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucPipControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucPostControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucProgressDialogControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucRegistrationRaffleControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucSearchViewControllerImpl
import com.yahoo.mobile.client.android.ecauction.controller.impl.AucSwitchPropertyRewardController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucActivityEcauctionBinding
import com.yahoo.mobile.client.android.ecauction.database.ECLiveStorage
import com.yahoo.mobile.client.android.ecauction.datamanager.AnnouncementManager
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryCacheManager
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.KycVerifyManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MboxManager
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.Auc2lcFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMainPostFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionLiveProfileFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSettingsFragment
import com.yahoo.mobile.client.android.ecauction.models.DataModelWrapper
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.navigation.AucBackHandlers
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.search.AucSearchAssistant
import com.yahoo.mobile.client.android.ecauction.tabbar.AucTabBarExtraItemInitializer
import com.yahoo.mobile.client.android.ecauction.tabbar.AucTabBarInitializer
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.SplashSurfaceView
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.MonocleUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ShortcutHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.startUserOnlineTrackingTask
import com.yahoo.mobile.client.android.ecauction.util.extension.stopUserOnlineTrackingTask
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPermissionCheckViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSharableViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SecondLoginChallengeCheckEvent
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.handler.DefaultHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.intent.SwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.DefaultLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultBackHandler
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationAnimationProvider
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.ui.DispatchWindowInsetsToAllChildrenListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.TimeMeasurer
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.hockey.YahooCheckUpdateTaskAdaptor
import com.yahoo.mobile.client.android.libs.live.AucLivePromotionRepository
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.text.contains

/**
 * The activity listens for the splash end and exposes its controllers and second-login-challenge
 * calls through AucController and Auc2lcController. Most controllers are lazy because they read
 * binding, which exists only after onCreate inflates the layout.
 */
@Suppress("LargeClass", "MaxLineLength")
class ECAuctionActivity : AucBaseActivity(), SplashSurfaceView.OnSplashEndListener, AucController, Auc2lcController {
    /**
     * Set once in onCreate. Reading binding before then throws a NullPointerException through the
     * !! operator, so nothing that touches it, including most lazy controllers below, may be used
     * earlier.
     */
    private var _binding: AucActivityEcauctionBinding? = null
    internal val binding: AucActivityEcauctionBinding get() = _binding!!

    private var toolbarTitleTv: TextView? = null
    /**
     * Guards the one-time switch to the feeds tab in onStart. It is a plain field, so a recreated
     * activity starts with it false again.
     */
    private var isInitiated = false
    /**
     * Non-null only while the splash covers the screen. doTaskAfterSplashEnd removes the view and
     * nulls this field, so later calls skip the removal.
     */
    private var splashView: SplashSurfaceView? = null
    /**
     * Only doTaskAfterSplashEnd writes this flow, and always to true; nothing in this class resets
     * it to false.
     */
    internal val splashEndStateFlow = MutableStateFlow(false)
    /**
     * Holds coroutines tied to the signed-in user, such as the preference restore and the
     * live-host preparation. It is cleared on logout and in onDestroy through
     * removeAsyncTaskRelativeToLogin.
     */
    private val loginTaskCompositeJob = CompositeJob()
    /**
     * Holds the other launched coroutines: identifier tracking, the live profile lookup,
     * notification preferences and the second-login-challenge tracks. It is cleared in every
     * onStop.
     */
    private val compositeJob = CompositeJob()
    /**
     * Started by push2LCFragment and read by check2LCHelper. It stays null until the first
     * challenge screen is pushed, and until then the helper check does nothing.
     */
    private var timeMeasurer: TimeMeasurer? = null
    /**
     * True between onResume and onPause. The splash idle handler reads it to decide whether to run
     * the post-splash work itself or leave it to the next onResume.
     */
    private var isRunning: Boolean = false

    private val permissionCheckViewModel: AucPermissionCheckViewModel by viewModels()
    private val sharableViewModel: AucSharableViewModel by viewModels()
    /**
     * Hosts tab fragments in layout_tab_content. livePromotionController is built eagerly at
     * construction and reads this property, so this lazy value is created during construction
     * rather than on first use.
     */
    override val navigationController: NavigationController by lazy {
        DefaultNavigationController(this, R.id.layout_tab_content)
    }
    /**
     * Needs binding and navigationController, so it may be read only after onCreate has inflated
     * the layout.
     */
    override val tabBarController by lazy {
        AucTabBarControllerImpl(this, binding.bottomNavigation, navigationController, binding.footerGroup)
    }
    override val actionBarController by lazy {
        AucActionBarController(
            this,
            binding.appbar,
            binding.toolbarContainer.toolbar,
            binding.toolbarContainer.toolbarTitle,
            binding.fakeActionBar
        )
    }
    override val progressDialogController by lazy {
        AucProgressDialogControllerImpl(this)
    }
    override val postController by lazy {
        // The lambda lets the post controller start a permission check through this activity, with
        // optional post args.
        AucPostControllerImpl(this, { startPermissionCheck(it) })
    }
    override val searchViewController by lazy {
        AucSearchViewControllerImpl(
            this,
            actionBarController,
            navigationController,
            binding.tvFakeSearch,
            binding.priceComparisonButton,
            binding.ivImageSearch
        )
    }
    /**
     * Built eagerly. It must stay declared above livePromotionController, whose initializer reads
     * it.
     */
    override val pipController = AucPipControllerImpl(this)
    override val livePromotionController = AucLivePromotionControllerImpl(
        this,
        repository = AucLivePromotionRepository(),
        pipController = pipController,
        liveStreamController = AucEnvironment.config.liveStreamController,
        navigationController = navigationController
    )
    /**
     * Given the lifecycle detector and two callbacks built around this activity. onCreate and
     * onSplashEnd tell it whether the splash animation has ended.
     */
    override val deepLinkController by lazy {
        AucDeepLinkControllerImpl(
            this,
            lifecycleDetector,
            StartPermissionCheckAction(this),
            HasPermissionToMyAccountCheck(this)
        )
    }
    /**
     * Reads binding views, including the bottom navigation's item view at index 4, so it must not
     * be read before onCreate.
     */
    override val userHintController by lazy {
        AucUserHintController(
            binding.ibFakeHome,
            binding.extraNavigationItemPlaceholder,
            binding.bottomNavigation.getItemView(4)
        )
    }

    override val coServerNameResolver by lazy {
        AucCoServerNameResolverImpl(this)
    }
    override val registrationRaffleController by lazy {
        AucRegistrationRaffleControllerImpl(this)
    }

    override val monkeyTestController by lazy { AucMonkeyTestControllerImpl() }

    override val handlerController by lazy { DefaultHandlerController(this) }

    /**
     * Combines a reward controller, told whether Auction is the host property, with the
     * property-switch delegate. processPropertySwitchedIntent is then called with the intent from
     * both onCreate and onNewIntent.
     */
    override val switchIntentController by lazy {
        val explorerSwitchPropertyRewardController = AucSwitchPropertyRewardController(
            ECSuperEnvironment.hostProperty == ECSuperProperty.Auction,
            AucEnvironment.config.propertySwitchDelegate,
            lifecycleScope,
            AucEnvironment.config.mixPropertyClientDelegate,
            this@ECAuctionActivity,
        )

        SwitchIntentController(
            explorerSwitchPropertyRewardController,
            AucEnvironment.config.propertySwitchDelegate
        )
    }
    /**
     * Records whether instance state has been saved. onSaveInstanceState sets it true, and
     * onRestoreInstanceState and onResumeFragments set it false again.
     */
    override val lifecycleDetector = DefaultLifecycleDetector()
    override val activityResultController = AucActivityResultControllerImpl(this)

    /**
     * The interceptors are passed in this fixed order. The back callback falls through to the
     * system only when onBackPressed returns false.
     */
    private val backHandler: DefaultBackHandler by lazy {
        DefaultBackHandler(
            listOf(
                AucBackHandlers.LifecycleInterceptor(this),
                AucBackHandlers.SearchViewInterceptor(this),
                AucBackHandlers.CheckoutInterceptor(this, tabBarController),
                AucBackHandlers.Verify2lcInterceptor(this),
                AucBackHandlers.HomeTabInterceptor(tabBarController),
                AucBackHandlers.MixedAppInterceptor(this),
                AucBackHandlers.TabFragmentInterceptor(this),
            )
        )
    }

    /**
     * The lambda delays reading binding.root until the update controller asks for it. That matters
     * because attach runs in the init block during construction, before onCreate sets _binding.
     */
    private val inAppUpdateController: AucInAppUpdateController by lazy {
        AucInAppUpdateController(this, { binding.root })
    }

    /**
     * Runs during construction, so it creates the lazy inAppUpdateController before onCreate.
     */
    init {
        inAppUpdateController.attach()
    }

    private var fakeToolbarView: View? = null
    private var fakeHomeIb: ImageButton? = null

    private var accountListener: ECSuperAccountListener? = null

    /**
     * Enabled from the start, and registered last in onCreate with this activity as lifecycle
     * owner.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try {
                if (!backHandler.onBackPressed()) {
                    // When no interceptor consumed the press, this callback is disabled while the
                    // press is dispatched again. The dispatcher then skips it and reaches the next
                    // handler or the default back behavior instead of calling it again. It is
                    // re-enabled right after.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            } catch (exception: Exception) {
                // Any exception while handling back is logged and swallowed, so that press then
                // does nothing further.
                ECSuperFlurryTracker.logHandledException(exception)
                exception.printStackTrace()
            }
        }
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            searchViewController.onCreateOptionsMenu(menu, menuInflater)
        }

        override fun onPrepareMenu(menu: Menu) {
            searchViewController.onPrepareOptionsMenu(menu)
        }

        // The search controller gets the item first. Only an item it declines is checked against
        // the home id, and anything else returns false to report it as not handled.
        override fun onMenuItemSelected(menuItem: MenuItem) = when {
            searchViewController.onOptionsItemSelected(menuItem) -> true
            menuItem.itemId == android.R.id.home -> {
                onHomeBtnClicked()
                true
            }
            else -> false
        }
    }

    /**
     * Called from onPause, so this reminder flag is cleared each time the activity leaves the
     * foreground.
     */
    private fun clearMetroExpressLocationReminder() {
        PreferenceUtils.clearHasMetroExpressLocationUpdateDialogueDisplayed()
    }

    /**
     * Does anything only while an account is signed in. It is called from the background thread
     * started in onCreate and from doTaskAfterLogin. Each refresh either launches a coroutine on
     * lifecycleScope or calls a view model or manager directly.
     */
    @WorkerThread
    private fun doLoginAsyncTasks() {
        val accountManager = AucAccountManager.getInstance()
        if (!accountManager.isNotLogin()) {
            lifecycleScope.launch { refreshActiveAccountInfo() }
            // Attaches this activity to the notification manager; doTaskAfterLogout and onDestroy
            // detach it again with null.
            ECNotificationManager.setAuctionActivity(this@ECAuctionActivity)
            coServerNameResolver.resolveCoServerName(intent)
            sharableViewModel.refreshAccountRelatedInfo()
            sharableViewModel.refreshFavoriteSellers()
            sharableViewModel.refreshFollowedItems()
            sharableViewModel.refreshListingCountInCart()
            prepareLiveIfActiveLiveHost()
            val mboxManager = MboxManager.instance
            mboxManager.updateUnseenMessagesCount()
            lifecycleScope.launch { refreshWebViewCookies() }
            AnnouncementManager.startAnnouncementActivityIfNeeded(this@ECAuctionActivity)
        }
    }

    private fun doPreferenceRestore() {
        // Added to loginTaskCompositeJob, so a logout clears it along with the other login-bound
        // work.
        loginTaskCompositeJob += lifecycleScope.launch { restoreUserPreferences() }
    }

    /**
     * Runs on ActionAccountSignedIn. A tab requested before sign-in, kept in
     * tabBarController.tabToBeSet, is applied here. FinishSignIn is posted only after the badge,
     * tracking, tab and profile updates have run.
     */
    private fun doTaskAfterLogin() {
        doLoginAsyncTasks()
        doPreferenceRestore()
        AucAccountManager.getInstance().triggerAccountTraps(this)

        tabBarController.showMyAccountRedDot(ECNotificationManager.isMyAccountNeedShowRedDot())
        startUserOnlineTrackingTask()
        tabBarController.tabToBeSet?.let {
            tabBarController.changeTab(it)
        }
        MonocleUtils.updateMonocleProfile()
        AucEventManager.post(AucEvent.FinishSignIn)
        registrationRaffleController.checkNewRegisterRaffle()
    }

    /**
     * Runs on ActionAccountSignedOut. Login-bound jobs are cleared first, before any per-user data
     * is wiped. Badges are then zeroed, preferences and caches cleared, and cookies removed.
     * FinishSignOut is posted only when shouldBroadcastFinishEvent is true.
     */
    @Suppress("LongMethod")
    private fun doTaskAfterLogout(shouldBroadcastFinishEvent: Boolean) {
        registrationRaffleController.cancelCheck()
        loginTaskCompositeJob.clear()
        AucAccountManager.getInstance().triggerAccountTraps(this)
        removeAsyncTaskRelativeToLogin()

        // Tab and badge state are reset before the stored data is cleared; onEvent has already
        // selected the feeds tab.
        tabBarController.resetTab()
        tabBarController.showChatTabWithRedDot(0)
        tabBarController.showCartTabWithRedDot(0)
        tabBarController.showMyAccountRedDot(false)
        ECSuperMboxManager.setUnseenMessageCount(ECSuperProperty.Auction, 0)
        searchViewController.setNotificationCenterBadgeCount(0, false)

        PreferenceUtils.run {
            clearPermissionStatus()
            clear2ndLoginChallengeCheckStatus()
            clearHostActive()
            clearSellerPostSetting()
            clearPostPaymentHistory()
            clearPostDataUiModelHistory()
            clearDefaultViewType()
            clearIsAuctionMember()
            clearTurnOffLiveInAppNotificationDialog()
            clearEnableLandingPopup()
            clearMyAuctionCmsBannerShowedAndClose()
            clearSelectedChannelListFilterName()
            setDefaultPreferenceSetting()
        }
        val ecNotificanManager = ECNotificationManager
        // Detaches this activity from the notification manager; doLoginAsyncTasks attaches it
        // again at the next sign-in.
        ecNotificanManager.setAuctionActivity(null)
        ecNotificanManager.clearNotifications()
        ECLiveStorage.instance.cleanLiveSalesPerformanceTracking()
        AucAccountManager.getInstance().clearAccountData()
        MostViewedCategoryManager.clearData()
        MonocleEnvironment.clearUserProfile()
        PreferenceUtils.run {
            clearEnableChatOrderGuideView()
            clearQualifiedForStickerRafflePoints()
            clearQualifiedForNewRegisterRafflePoints()
            clearTheLastSelectedTabOfMyAccountFragment()
            clearStreamRelayKeys()
            clearSwitchPropertyRewardRewarded()
            clearSwitchPropertyRewardDailyOutDataTime()
        }
        lifecycleScope.launch { notifyUserLogout() }
        stopUserOnlineTrackingTask()
        // Cookies are removed last among the account steps, after the logout notice has been
        // launched and online tracking stopped.
        AucAccountManager.getInstance().removeAllWebViewCookies()
        if (shouldBroadcastFinishEvent) {
            AucEventManager.post(AucEvent.FinishSignOut)
        }
    }

    /**
     * Called from onSplashEnd's idle handler while the activity is running, or from every onResume
     * once the splash has ended. The view removal happens only the first time, because splashView
     * is null afterward. The survey or upgrade check, however, runs on every call.
     */
    private fun doTaskAfterSplashEnd() {
        splashView?.let {
            it.setOnSplashEndListener(null)
            it.visibility = View.GONE
            binding.mainFrame.removeView(it)
            splashView = null
        }
        val featureControlUtils = FeatureControlUtils
        // Exactly one of the two runs on each call: a pending survey takes the place of the app
        // upgrade alert.
        if (featureControlUtils.isNeedShowSurvey) {
            featureControlUtils.showSurvey(this)
        } else {
            featureControlUtils.processAppUpgradeAlertIfNeed(this)
        }
        // Setting this lets observeSplashEndedState hand the pending deep link to the controller.
        splashEndStateFlow.value = true
    }

    /**
     * Runs on the background init thread started in onCreate. It logs fixed experiment events and
     * the notification status, and launches identifier tracking into compositeJob.
     */
    @WorkerThread
    private fun doTrackingAsyncTasksOnCreate() {
        FlurryTracker.logEvent("Experiment", ECEventParams().setExperiment("test4", FeatureControlUtils.getP13nStreamBucket()))
        FlurryTracker.logEvent("Experiment", ECEventParams().setExperiment("test1", "ds_hotbuy_p13n"))
        FlurryTracker.logEvent(
            "Experiment", ECEventParams().setExperiment(
                "test5",
                if (FeatureControlUtils.isPullInToLiveHall) "landing_live_rooms_test" else "landing_live_rooms_control"
            )
        )

        compositeJob += lifecycleScope.launch { trackIdentifier() }
        FlurryTracker.logEvent("Notification_check", ECEventParams().setNotificationCheckStatus())
        // The promotion notification status is sent as the string "1" when enabled and "0"
        // otherwise.
        FlurryTracker.logEvent(
            "Notification_switch_promotion",
            ECEventParams().setStatus(
                if (ECNotificationManager.isNotificationEnabled(NotificationGroup.PROMOTION.value)) {
                    "1"
                } else {
                    "0"
                }
            )
        )
    }

    /**
     * A deep link whose target tab is tab_post needs both a stored permission status and a passed
     * challenge; any other target needs only the passed challenge. Example: target tab_post with
     * the challenge passed but no permission status gives false.
     */
    internal fun hasPermissionToMyAccount(deepLinkRunnable: ECSuperDeepLinkRunnable): Boolean {
        return if (deepLinkRunnable.targetTab == "tab_post") {
            PreferenceUtils.run { getPermissionStatus() && hasPassed2ndLoginChallenge() }
        } else {
            PreferenceUtils.hasPassed2ndLoginChallenge()
        }
    }

    /**
     * Each onStart launches a new collector coroutine on lifecycleScope, handing it the activity
     * and this coroutine's scope.
     */
    private fun observeSplashEndedState() {
        lifecycleScope.launch {
            observeSplashEnded(this@ECAuctionActivity, this@ECAuctionActivity, this)
        }
    }

    /**
     * Receives every AucEvent, registered in onCreate through AucEventManager.observe on
     * lifecycleScope. Branches that need the ecid or a network call launch coroutines. The sign-in
     * and sign-out branches run the whole login or logout sequence inline.
     */
    @Suppress("LongMethod", "NestedBlockDepth", "ComplexMethod")
    internal fun onEvent(event: AucEvent) {
        when (event) {
            is AucEvent.UpdateFavoriteSellersCache -> {
                // Stores the in-memory favorite seller list under the active account's guid.
                PreferenceUtils.setFavoriteSellers(
                    FavoriteSellersManager.dataList,
                    AucAccountManager.getInstance().getActiveAccountGuid()
                )
            }
            is AucEvent.SocialPackageStateChanged -> {
                sharableViewModel.refreshSellerInfo()
            }
            is AucEvent.RunDeeplinkFromInnerAppUrl -> {
                // If runDeepLink rejects the URL, the URL is opened in a web page fragment through
                // a basic deep link runnable instead.
                if (!runDeepLink(event.url)) {
                    val runnable = AucBasicDeepLinkRunnable(
                        this,
                        AucPromotionWebPageFragment.newInstance(event.url), // open a fragment with web view
                        true,
                        true
                    )
                    runDeepLink(runnable)
                }
            }
            is AucEvent.AuctionRegister -> {
                // apply returns its non-null receiver, so the elvis branch runs only when
                // event.type is null; registration then uses the TOS type.
                event.type?.apply {
                    pushAuctionRegisterActivity(this)
                } ?: pushAuctionRegisterActivity(AucRegisterActivity.RegisterType.TOS)
            }
            is AucEvent.FinishGetEcidTask -> {
                startPermissionCheck()
            }
            is AucEvent.ReauthorizeUserRequired -> {
                // Posted to the handler, so the login call runs in a later message rather than
                // inside this event dispatch.
                handlerController.handler.post {
                    AucAccountManager.getInstance().login(this)
                }
            }
            is AucEvent.CookiesRefreshLoginFailed -> {
                handlerController.handler.post {
                    AucAccountManager.getInstance().manageAccounts(this)
                }
            }
            is AucEvent.ActionAccountSwitch -> {
                progressDialogController.showProgressDialog()
            }
            is AucEvent.ActionAccountSignedOut -> {
                // The feeds tab is selected first; the logout sequence that follows then resets
                // the tab bar and clears the login-bound state.
                tabBarController.changeTab(R.id.tab_feeds)
                doTaskAfterLogout(event.shouldBroadcastFinishEvent)
            }
            is AucEvent.ActionAccountSignedIn -> {
                // The progress dialog shown on ActionAccountSwitch is hidden only after the
                // sign-in work has run.
                doTaskAfterLogin()
                progressDialogController.hideProgressBar()
            }
            is AucEvent.FinishRefreshCookies -> {
                MonocleUtils.updateMonocleProfile()
            }
            is AucEvent.FinishAddFavoriteSeller -> {
                NotificationLauncher.showDialogIfNeeded(
                    this,
                    NotificationLauncher.ActionType.Activity.TrackSeller
                )
            }
            is AucEvent.FinishAddFollowedItem -> {
                NotificationLauncher.showDialogIfNeeded(
                    this,
                    NotificationLauncher.ActionType.Activity.TrackAddFollowedItem
                )
            }
            is AucEvent.CreateMyLiveProfile -> {
                // The profile fragment is pushed only when the ecid lookup succeeds; a failure is
                // dropped without any message.
                compositeJob += lifecycleScope.launch {
                    runCatching {
                        AucAccountManager.getInstance().getEcid()
                    }.onSuccess {
                        val profileFragment = AucMyAuctionLiveProfileFragment.newInstance(
                            it
                        )
                        navigationController.pushChildFragment(profileFragment)
                    }
                }
            }
            is AucEvent.ImConnectionRequestError -> {
                ErrorHandleUtils.errorHandling(event.errorCode, this, "TripleDotsConnectionViewModel")
            }
            is AucEvent.EnableNotificationPreferences -> {
                compositeJob += lifecycleScope.launch {
                    updateNotificationPreferences(event.preferencesToEnable)
                }
            }
        }
    }

    /**
     * Serves both the fake home image button and the toolbar's home item. When the current tab can
     * pop a fragment or its content, it acts as back and logs a back click. Otherwise it opens
     * settings on the account screen, or the post and live options anywhere else. The action bar
     * lock is released in every case.
     */
    private fun onHomeBtnClicked() {
        val currentTabFragmentController = navigationController.currentTabFragmentController

        if (currentTabFragmentController != null &&
            (currentTabFragmentController.canPopFragment() || currentTabFragmentController.canPopContent())
        ) {
            FlurryTracker.logEvent(
                "common_header_click",
                ECEventParams().apply {
                    setCurrentScreenName()
                    slk = "back"
                }
            )
            onBackPressedDispatcher.onBackPressed()
        } else {
            if (navigationController.topFragment is AucMyAccountFragment) {
                showSettings()
            } else {
                postController.showPostOptionsAndLive()
                FlurryTracker.logEvent("common_hammer_click", ECEventParams().setCurrentScreenName())
            }
        }
        actionBarController.isActionbarLocked = false
    }

    private fun openCustomerServiceLink() {
        val promotionWebPageFragment = AucPromotionWebPageFragment.newInstance(
            AucEndpointManager.getUserVoiceUrl()
        )
        navigationController.pushChildFragment(promotionWebPageFragment)
    }

    /**
     * The dialog is not cancelable, so it closes only through a button. Confirming logs the help
     * event and opens the customer service page; the cancel button just closes it.
     */
    private fun pop2LCHelperDialog() {
        ECDialogBuilder(this)
            .setMessage(R.string.auc_ylc_help_dialog_desc)
            .setCancelable(false)
            .setPositiveButton(
                R.string.auc_ylc_help_dialog_confirm
            ) { dialog, _ ->
                dialog.cancel()
                send2LCHelpTrack()
                openCustomerServiceLink()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }

    private fun prepareLiveIfActiveLiveHost() {
        // The fully qualified name calls the top-level function of the same name; an unqualified
        // call here would resolve to this member and recurse. The job joins loginTaskCompositeJob.
        loginTaskCompositeJob += lifecycleScope.launch { com.yahoo.mobile.client.android.ecauction.prepareLiveIfActiveLiveHost() }
    }

    private fun pushAuctionRegisterActivity(type: AucRegisterActivity.RegisterType) {
        // Passes this class's simple name to the launcher along with the registration type.
        activityResultController.launchRegisterPage(type, ECAuctionActivity::class.java.simpleName)
    }

    private fun pushMyAuctionFragment() {
        tabBarController.changeTab(R.id.tab_my_account)
    }

    /**
     * Continues the flow after a passed challenge when there are no post args. A deep link waiting
     * on the challenge takes priority. Otherwise the tab requested earlier decides: post and chat
     * open the post fragment with default args, my account switches to that tab, and any other or
     * null tab does nothing.
     */
    private fun pushPass2ndLoginChallengeFragment() {
        if (deepLinkController.onPass2ndLoginChallenge()) return
        when (tabBarController.tabToBeSet) {
            R.id.tab_post, R.id.tab_chat -> {
                val args = AucMainPostFragmentV2.getBundle()
                postController.pushPostFragment((args))
            }
            R.id.tab_my_account -> {
                pushMyAuctionFragment()
            }
        }
    }

    /**
     * Shared by logout and onDestroy, so both end the login-bound coroutines and the view model's
     * login-related jobs.
     */
    private fun removeAsyncTaskRelativeToLogin() {
        loginTaskCompositeJob.clear()
        permissionCheckViewModel.clearLoginRelatedJobs()
    }

    private fun send2LCHelpTrack() {
        compositeJob += lifecycleScope.launch { send2LCHelpTrack1() }
    }

    private suspend fun send2LCHelpTrack1() {
        // The help event is logged only when the ecid lookup succeeds.
        runCatching {
            AucAccountManager.getInstance().getEcid()
        }.onSuccess { ecid ->
            SplunkTracker.log2ndLoginChallengeHelp(ecid)
        }
    }

    /**
     * Uses the same pattern as the help track: the status event is dropped if the ecid lookup
     * fails.
     */
    private suspend fun send2ndLoginChallengeStatusTrack1(action: String) {
        runCatching {
            AucAccountManager.getInstance().getEcid()
        }.onSuccess { ecid ->
            SplunkTracker.log2ndLoginChallengeStatus(action, ecid)
        }
    }

    private fun showSettings() {
        navigationController.pushChildFragment(AucSettingsFragment.newInstance())
    }

    /**
     * Starts a permission check in the view model; permissionCheckEventObserver handles the error
     * set it posts. The post controller's current-tab-from-posting state is reset at the same
     * time.
     */
    internal fun startPermissionCheck(args: Bundle? = null) {
        permissionCheckViewModel.performPermissionCheck(args)
        postController.resetCurrentTabFromPosting()
    }

    /**
     * Null args fall back to the no-arg overload. The 2lc_from key defaults to main_post when
     * missing: common_fragment posts Pass2Lc, while main_post or any other value pushes the post
     * fragment with these args. Example: args without 2lc_from push the post fragment.
     */
    private fun pushPass2ndLoginChallengeFragment(args: Bundle?) {
        args ?: return pushPass2ndLoginChallengeFragment()
        when (args.getString("2lc_from", "main_post")) {
            "common_fragment" -> {
                AucEventManager.post(AucEvent.Pass2Lc)
            }
            "main_post" -> {
                postController.pushPostFragment(args)
            }
            else -> {
                postController.pushPostFragment(args)
            }
        }
    }

    /**
     * Handles the set of permission errors from a check. Inside the inner run, this is the error
     * set, which is why it is passed to the KYC and error helpers below. An empty set marks both
     * permission and challenge as passed and continues. A challenge requirement pushes the
     * challenge screen unless the user is a bypass tester. Any other errors still mark the
     * challenge passed before deciding what to show.
     */
    private val permissionCheckEventObserver = Observer<Event<DataModelWrapper<Set<PermissionError>>>> { viewEvent ->
        viewEvent.contentIfNotHandled?.run {
            targetObject.run {
                if (isEmpty()) {
                    PreferenceUtils.setPermissionStatus()
                    PreferenceUtils.setPassed2ndLoginChallenge()

                    // The post args from the check request come back in the wrapper under this
                    // key. A missing or non-Bundle value becomes null and takes the no-arg path.
                    pushPass2ndLoginChallengeFragment(getParameter("key_permission_check_post_args") as? Bundle)
                } else if (contains(PermissionError.NEED_2LC_VERIFY)) {
                    val args = getParameter("key_permission_check_post_args") as? Bundle
                    // A bypass tester skips the challenge screen. With args, the flow continues
                    // directly; without args, nothing is pushed, and only a non-release build
                    // shows a toast.
                    if (checkBypass2ndLoginChallengeTester()) {
                        if (args != null) {
                            pushPass2ndLoginChallengeFragment(args)
                        } else if (ECSuperEnvironment.buildType.isNotRelease()) {
                            FujiToastUtils.showFujiToast(
                                context = this@ECAuctionActivity,
                                message = "Here is the bypass 2LC user getting 2LC challenge with no args",
                                style = ToastStyle.Attention,
                                duration = ToastDuration.Medium,
                                bottomMargin = ToastBottomMargin.AboveBottomBar(),
                                anchorView = binding.root
                            )
                        }
                    } else {
                        push2LCFragment(args)
                    }
                } else {
                    PreferenceUtils.setPassed2ndLoginChallenge()
                    // Billing or non-member errors continue the flow when the pending tab is my
                    // account or a deep link with permission is pending. Other targets fall
                    // through to the checks below.
                    if (contains(PermissionError.BILLING) || contains(PermissionError.NON_AUCTION_MEMBER)) {
                        if (tabBarController.tabToBeSet == R.id.tab_my_account ||
                            deepLinkController.hasPendingDeepLinkRunnableWithPermission()
                        ) {
                            pushPass2ndLoginChallengeFragment()
                            return@Observer
                        }
                    }
                    // A KYC error ends handling after showing a reminder on the top fragment. With
                    // no top fragment, it still returns and shows nothing.
                    KycVerifyManager.getKycVerifyError(this)?.let {
                        navigationController.topFragment?.let { fragment ->
                            KycVerifyManager.showKycReminderDialogFragment(fragment, it)
                        }
                        return@Observer
                    }

                    // Reached only when no earlier branch returned: the pending deep link is
                    // dropped and the errors go to the common permission error handler.
                    deepLinkController.cancelDeepLink()
                    ErrorHandleUtils.handlePermissionErrors(
                        this,
                        this@ECAuctionActivity,
                        "ECAuctionActivity_AucMainPostFragmentV2"
                    )
                }
            }
        }
    }

    /**
     * Handles the result of a second-login-challenge check. For a bypass tester with no pending
     * permission check, the challenge is marked passed without reading the result, and the no-arg
     * continuation runs. In every other success case, only a passed result continues, and the pass
     * is tracked only when a permission check was pending; a not-passed result does nothing. A
     * failed check drops the pending deep link and shows the common error.
     */
    private val secondLoginChallengeCheckResultObserver =
        Observer<Event<SecondLoginChallengeCheckEvent>> { result ->
            result.contentIfNotHandled?.run {
                when (this) {
                    is SecondLoginChallengeCheckEvent.SecondLoginChallengeCheckSucceed -> {
                        val (secondLoginChallengeResult, pushFragmentArgs, hasPendingPermissionToCheck) = this
                        if (hasPendingPermissionToCheck || !checkBypass2ndLoginChallengeTester()) {
                            if (secondLoginChallengeResult.is2ndLoginChallengePassed) {
                                PreferenceUtils.setPassed2ndLoginChallenge()
                                pushPass2ndLoginChallengeFragment(pushFragmentArgs)
                                if (hasPendingPermissionToCheck) {
                                    send2ndLoginChallengeStatusTrack("pass 2LC")
                                }
                            }
                        } else {
                            PreferenceUtils.setPassed2ndLoginChallenge()
                            pushPass2ndLoginChallengeFragment()
                        }
                    }
                    is SecondLoginChallengeCheckEvent.SecondLoginChallengeCheckFailed -> {
                        deepLinkController.cancelDeepLink()
                        ErrorHandleUtils.errorHandlingWithCommonError()
                    }
                }
            }
        }

    /**
     * Shows the cart count from the shared view model as the cart tab badge.
     */
    private val cartTabRedDotObserver = Observer<Int> { count ->
        tabBarController.showCartTabWithRedDot(count)
    }

    /**
     * The event carries no data; it only triggers a fresh read of whether the account tab needs
     * its red dot.
     */
    private val myAccountRedDotObserver = Observer<Event<Unit>> { event ->
        event.contentIfNotHandled?.let {
            tabBarController.showMyAccountRedDot(ECNotificationManager.isMyAccountNeedShowRedDot())
        }
    }

    /**
     * The order matters. Monkey setup and the cold-start mark come before super. Then the layout
     * and insets are set up, observers are registered and an optional splash is added. Tabs,
     * toolbar, intent handling and a background init thread follow, and the back callback is added
     * last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        monkeyTestController.setupMonkeyTest()

        ECSuperColdStartTracker.mainActivityCreateStart()

        // Passes null instead of savedInstanceState, so the superclass restores no saved fragment
        // or view-model state. savedInstanceState is still read below to decide on the splash.
        super.onCreate(null)

        window.setAppearanceLightNavigationBars(true)
        _binding = AucActivityEcauctionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // mainFrame hands insets to every child. The fake action bar takes the top system bar
        // inset as its top padding and passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.mainFrame, DispatchWindowInsetsToAllChildrenListener())
        binding.toolbarContainer.toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        ViewCompat.setOnApplyWindowInsetsListener(binding.fakeActionBar) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = systemBarsInsets.top)
            insets
        }
        binding.bottomNavigation.getEdgeToEdgeModifier().extendToBottomSystemBar()

        // Tied to lifecycleScope, so event delivery stops when that scope is cancelled at destroy.
        AucEventManager.observe(::onEvent, lifecycleScope)
        // onActivityResult routes account results through this listener.
        accountListener = AucAccountResultHandler(this, AucAccountManager.getInstance())

        sharableViewModel.listingCountInCart.observe(this, cartTabRedDotObserver)
        sharableViewModel.myAccountRedDotEvent.observe(this, myAccountRedDotObserver)

        permissionCheckViewModel.permissionCheckEventLiveData
            .observe(this, permissionCheckEventObserver)
        permissionCheckViewModel.secondLoginChallengeCheckEventLiveData
            .observe(this, secondLoginChallengeCheckResultObserver)

        // The splash is added only on a fresh, non-QA launch. The intent must not be marked as
        // coming from an uncaught exception, and must not turn the splash off; a missing splash
        // extra counts as on. Example: a fresh non-QA launch with no extras gets the splash, while
        // a recreated activity never does.
        if (ECSuperEnvironment.buildType.isNotQa() && savedInstanceState == null) {
            if (intent?.getBooleanExtra(KEY_FROM_UNCAUGHT_EXCEPTION, false) != true &&
                intent?.getBooleanExtra(KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, true) == true
            ) {
                splashView = SplashSurfaceView(this, null, 0, false).also {
                    it.setOnSplashEndListener(this@ECAuctionActivity)
                    // Tells the deep link controller that the splash is running, so onResume skips
                    // the post-splash work until onSplashEnd marks it ended.
                    deepLinkController.setIsSplashAnimationEnded(false)
                    binding.mainFrame.addView(it)
                }
            }
        }

        AucTabBarInitializer(this, binding.bottomNavigation).initTabs()
        AucTabBarExtraItemInitializer(this, binding.bottomNavigation, binding.extraNavigationItemPlaceholder)
            .initTabExtraItem()

        setSupportActionBar(binding.toolbarContainer.toolbar)
        addMenuProvider(menuProvider)
        with(binding.toolbarContainer.toolbarTitle) {
            // The real toolbar title is drawn transparent; onTitleChanged still keeps its text in
            // sync.
            setTextColor(ContextCompat.getColor(context, R.color.auc_transparent))
            toolbarTitleTv = this
        }
        with(binding.fakeActionBar) {
            ViewCompat.setTranslationZ(this, resources.getDimension(R.dimen.auc_action_bar_elevation))
            fakeToolbarView = this
        }
        with(binding.ibFakeHome) {
            setImageResource(R.drawable.auc_vt_ic_toolbar_post)
            fakeHomeIb = this
        }
        actionBarController.initialize()
        
        switchIntentController.processPropertySwitchedIntent(intent, binding.root, PreferenceUtils.isFirstTimeLaunch())

        // A launch from a link skips the landing's welcome page and popups.
        isFromDeepLink = Intent.ACTION_VIEW == intent?.action
        deepLinkController.onCreate(getIntent())

        // The login refresh, search and social-service config prefetches, and tracking run on a
        // background-priority thread. Only doLoginAsyncTasks depends on an account, and it checks
        // sign-in itself.
        Thread(
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                doLoginAsyncTasks()
                AucSearchAssistant.prefetchCmsSearchConfig()
                CmsSocialServiceDialogManager.prefetchCmsSocialServiceDialogConfig()
                doTrackingAsyncTasksOnCreate()
            },
            "thread-auction-activity-init"
        ).start()
        MonocleUtils.initMonocle(this)

        // The shortcut is created only when Auction is the host property and the device runs API
        // level 25 (N_MR1) or later.
        if (ECSuperEnvironment.hostProperty == ECSuperProperty.Auction &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
        ) {
            ShortcutHelper.createAuctionShortcut()
        }
        NavigationAnimationProvider.setEnableShortAnimations(PreferenceUtil.isEnableShortAnimation())
        // Registered with this activity as lifecycle owner, so the dispatcher uses the callback
        // only while the activity is at least started.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Ends login-bound work, clears every fragment and detaches the notification manager before
     * super.onDestroy. The TDSCoreServiceManager service is destroyed here as well.
     */
    override fun onDestroy() {
        ECLiveStorage.instance.removeOverdueLivePerformanceTracking()
        removeAsyncTaskRelativeToLogin()

        AnnouncementManager.clear()
        CategoryCacheManager.saveToDisk()
        navigationController.setCurrentTabFragment(null)
        navigationController.removeAllFragments()

        ECNotificationManager.setAuctionActivity(null)
        TDSCoreServiceManager.getService().destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this new intent, which onResumeFragments reads again
        // through resolveCoServerName.
        setIntent(intent)
        deepLinkController.onNewIntent(intent)

        coServerNameResolver.resolveCoServerName(intent)
        switchIntentController.processPropertySwitchedIntent(intent, binding.root, PreferenceUtils.isFirstTimeLaunch())

        intent?.apply {
            // Only intents carrying a shortcut id extra are reported as shortcut use.
            extras?.getString("extra_shortcut_id")?.let {
                ShortcutHelper.reportShortcutUsed(it)
            }
        }
    }

    override fun onPause() {
        // isRunning is cleared first. A splash idle handler that fires while paused then leaves
        // the post-splash work to the next onResume.
        isRunning = false
        stopUserOnlineTrackingTask()
        registrationRaffleController.cancelCheck()
        clearMetroExpressLocationReminder()
        super.onPause()
    }

    /**
     * Each listed request code goes to its PermissionUtils handler with the grant results; any
     * other code is left to the superclass.
     */
    @Suppress("LongMethod")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            106 -> PermissionUtils.askCameraPermissionOnSettingApp(this, grantResults)
            107 -> PermissionUtils.askLivePermissionOnSettingApp(this, grantResults)
            109 -> PermissionUtils.askLocationPermissionOnSettingApp(this, grantResults)
            112 -> PermissionUtils.askImagePickerPermissionOnSettingApp(this, grantResults)
            113 -> PermissionUtils.askVideoPickerPermissionOnSettingApp(this, grantResults)
            115 -> PermissionUtils.askImagePickerPermissionForAiImageSearchOnSettingApp(this, grantResults)
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Marks state as no longer saved before anything else runs.
        lifecycleDetector.setIsSavedInstanceState(false)

        lifecycleScope.launch {
            // withStarted waits until the activity reaches STARTED before reading the stored post
            // model. A null model ends the coroutine; otherwise the post fragment is pushed with
            // it under the restore key.
            val aucPostDataUiModelToRestore = withStarted { PreferenceUtils.getPostDataUiModelHistory() }
            aucPostDataUiModelToRestore ?: return@launch

            val model = bundleOf(
                "arg_post_data_ui_model_to_restore" to aucPostDataUiModelToRestore
            )
            postController.pushPostFragment(model)
        }
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        ECSuperColdStartTracker.logColdStartNoContentTime()
        // Post-splash work runs here whenever the deep link controller reports that the splash has
        // ended, including the case where onSplashEnd's idle handler fired while the activity was
        // paused.
        if (deepLinkController.isSplashAnimationEnded()) {
            doTaskAfterSplashEnd()
        }

        AucAccountManager.getInstance().triggerAccountTraps(this)
        registrationRaffleController.checkNewRegisterRaffle()
    }

    override fun onResumeFragments() {
        // Clears the saved-state flag before super.onResumeFragments. It then lets the deep link
        // controller act and resolves the co-server name from the current intent.
        lifecycleDetector.setIsSavedInstanceState(false)
        super.onResumeFragments()
        deepLinkController.onResumeFragments()
        coServerNameResolver.resolveCoServerName(intent)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        lifecycleDetector.setIsSavedInstanceState(true)
        // Forwards the outgoing bundle to the post fragment tagged AucMainPostFragmentV2, if one
        // exists, so its state lands in the same bundle.
        supportFragmentManager.findFragmentByTag("AucMainPostFragmentV2")?.onSaveInstanceState(outState)
    }

    override fun onSplashEnd() {
        // Posts first and then registers an idle handler, so the work waits until the main queue
        // has nothing pending. Returning false removes the idle handler after its single run. The
        // splash is always marked ended, but the work itself runs now only while the activity is
        // running.
        handlerController.handler.post {
            val idleHandler = MessageQueue.IdleHandler {
                deepLinkController.setIsSplashAnimationEnded(true)
                if (isRunning) {
                    doTaskAfterSplashEnd()
                }
                false
            }
            Looper.myQueue().addIdleHandler(idleHandler)
        }
    }

    /**
     * Runs on each start: an update check when the resource flag enables it and the first-start
     * switch to feeds. It then registers receivers (undone in onStop), shows any account trap and
     * announcement screens, and starts refresh and online tracking for a signed-in user. Last come
     * the splash collector and the throttled fake-home click.
     */
    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        if (resources.getBoolean(com.yahoo.mobile.client.android.libs.feedback.R.bool.ENABLE_HOCKEY)) {
            YahooCheckUpdateTaskAdaptor.checkForUpdates(this, false)
        }

        if (!isInitiated) {
            tabBarController.changeTab(R.id.tab_feeds)
            isInitiated = true
        }

        AucAccountManager.getInstance().run {
            registerAccountSSOReceiver(this@ECAuctionActivity)
            registerAccountTrapsReceiver(this@ECAuctionActivity)
            startAccountTrapsActivityIfAvailable(this@ECAuctionActivity)
            AnnouncementManager.startAnnouncementActivityIfNeeded(this@ECAuctionActivity)

            if (isLogin()) {
                refreshActiveAccountInfo()
                this@ECAuctionActivity.startUserOnlineTrackingTask()
            }
        }
        observeSplashEndedState()
        fakeHomeIb?.getThrottle()?.setOnClickListener {
            onHomeBtnClicked()
        }

        searchViewController.setupSearchBox()
    }

    /**
     * Undoes the receiver registration from onStart and clears compositeJob before super.onStop.
     */
    override fun onStop() {
        val accountManager = AucAccountManager.getInstance()
        accountManager.unregisterAccountSSOReceiver(this)
        accountManager.unregisterAccountTrapsReceiver(this)
        compositeJob.clear()
        super.onStop()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Mirrors the activity title into the toolbar title view, which onCreate made transparent.
        toolbarTitleTv?.text = title
    }

    /**
     * Does nothing if the challenge screen is already on top. Otherwise it starts the timer used
     * by check2LCHelper and tracks the request. It then adds the challenge fragment with fade
     * animations under the tag 2LC in Add mode, so the current fragment stays below it.
     */
    override fun push2LCFragment(postArgs: Bundle?) {
        if (navigationController.topFragment is Auc2lcFragment) return
        timeMeasurer = TimeMeasurer("2LCStartTime")
        send2ndLoginChallengeStatusTrack("request 2LC")
        navigationController.pushChildFragment(
            Auc2lcFragment.newInstance(postArgs),
            R.anim.auc_fade_in,
            R.anim.auc_fade_out,
            R.anim.auc_fade_in,
            R.anim.auc_fade_out,
            "2LC",
            FragmentPushMode.Add
        )
    }

    override fun check2LCHelper() {
        // The threshold is 1 second in debug builds and 30 seconds otherwise, converted to
        // milliseconds. Example: in a release build, a diffTime of 45000 exceeds 30000, so the
        // help dialog pops. With no timer yet, nothing happens.
        val threshold = TimeUnit.SECONDS.toMillis(if (ECSuperEnvironment.buildType.isDebug()) 1 else 30)
        timeMeasurer?.let {
            if (it.diffTime() > threshold) {
                pop2LCHelperDialog()
            }
        }
    }

    override fun send2ndLoginChallengeStatusTrack(action: String) {
        // Launches into compositeJob; the event is sent only if the ecid lookup succeeds.
        compositeJob += lifecycleScope.launch {
            send2ndLoginChallengeStatusTrack1(action)
        }
    }

    override fun doubleCheck2ndLoginChallengeStatus(args: Bundle?) {
        // Asks the permission view model for a challenge check with these args and the flag set to
        // true.
        permissionCheckViewModel.perform2ndLoginChallengeCheck(args, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Account results go to the account listener. The fallback runs when there is no listener
        // or the request code is not an account one. Request code 9999 with RESULT_OK then marks a
        // voice search as running and, when data is present, performs it.
        accountListener
            ?.takeIf { it.isAccountResult(requestCode) }
            ?.onActivityResult(requestCode, resultCode, data)
            ?: run {
                when {
                    requestCode == 9999 && resultCode == Activity.RESULT_OK -> {
                        searchViewController.setIsPerformingVoiceSearch(true)
                        data?.apply { searchViewController.performVoiceSearch(this) }
                    }
                }
            }
    }

    // Navigation calls of the older screens (Java), carried out by the navigation controller.

    /** The fragment on top of the stack (the older screens' current fragment). */
    val currentFragment: Fragment?
        get() = navigationController.topFragment

    /**
     * Pushes with the navigation controller's default mode and animations.
     */
    fun pushFragment(fragment: Fragment) = navigationController.pushChildFragment(fragment)

    /**
     * Default push mode with all four animations given.
     */
    fun pushFragment(
        fragment: Fragment,
        @AnimRes enterAnimId: Int,
        @AnimRes exitAnimId: Int,
        @AnimRes popEnterAnimId: Int,
        @AnimRes popExitAnimId: Int
    ) = navigationController.pushChildFragment(fragment, enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId)

    /**
     * Identical to the one-argument pushFragment.
     */
    fun pushFragmentToCurrentTab(fragment: Fragment) = navigationController.pushChildFragment(fragment)

    /** Adds the fragment on top of the current one, which stays in the stack below it. */
    fun addFragment(fragment: Fragment) =
        navigationController.pushChildFragment(fragment, pushMode = FragmentPushMode.Add)

    /**
     * Add mode with the enter and pop animations; the exit animation keeps the controller's
     * default.
     */
    fun addFragment(
        fragment: Fragment,
        @AnimRes enterAnimId: Int,
        @AnimRes popEnterAnimId: Int,
        @AnimRes popExitAnimId: Int
    ) = navigationController.pushChildFragment(
        fragment,
        enterAnimId = enterAnimId,
        popEnterAnimId = popEnterAnimId,
        popExitAnimId = popExitAnimId,
        pushMode = FragmentPushMode.Add
    )

    /**
     * Add mode with all four animations.
     */
    fun addFragment(
        fragment: Fragment,
        @AnimRes enterAnimId: Int,
        @AnimRes exitAnimId: Int,
        @AnimRes popEnterAnimId: Int,
        @AnimRes popExitAnimId: Int
    ) = navigationController.pushChildFragment(
        fragment, enterAnimId, exitAnimId, popEnterAnimId, popExitAnimId, pushMode = FragmentPushMode.Add
    )

    /**
     * Same as the one-argument addFragment.
     */
    fun showFragment(fragment: Fragment) = addFragment(fragment)

    /**
     * Add mode with only the enter and exit animations given.
     */
    fun showFragment(fragment: Fragment, @AnimRes enterAnimId: Int, @AnimRes exitAnimId: Int) =
        navigationController.pushChildFragment(
            fragment, enterAnimId = enterAnimId, exitAnimId = exitAnimId, pushMode = FragmentPushMode.Add
        )

    /**
     * Default push mode with enter, exit and pop-exit animations; pop-enter keeps the default.
     */
    fun pushFragmentWithAnimation(
        fragment: Fragment,
        @AnimRes enterAnimId: Int,
        @AnimRes exitAnimId: Int,
        @AnimRes popExitAnimId: Int
    ) = navigationController.pushChildFragment(
        fragment, enterAnimId = enterAnimId, exitAnimId = exitAnimId, popExitAnimId = popExitAnimId
    )

    /** Shows or hides the bottom tab bar (the older screens' navigation). */
    fun setNavigationVisible(visible: Boolean) {
        if (visible) tabBarController.showTabBar() else tabBarController.hideTabBar()
    }

    /** Goes to the feeds tab, the older screens' main feed. */
    fun headToMainFeed() = tabBarController.changeTab(R.id.tab_feeds)

    /** Set by the older item screen while its enter transition runs; cleared shortly after it starts. */
    var isTransitionRunning = false

    /** Back one step: pops the top fragment, or closes the activity when none is left. */
    fun goBack() = navigationController.popFragment()

    /**
     * The search box text of the older search screens. The box shows the keyword through the
     * screen's search condition; the title (or hint) given here shows as the box's right label.
     */
    fun setSearchViewText(keyword: String?, hint: String?) = searchViewController.setSearchViewRightLabel(hint)

    /**
     * Works like setSearchViewText: only the title reaches the search box, as its right label.
     */
    fun setSearchViewTitle(keyword: String?, title: String?) = searchViewController.setSearchViewRightLabel(title)

    /** The older screens' side drawer is the bottom tab bar in this version. */
    fun setDrawerEnabled(enabled: Boolean) = setNavigationVisible(enabled)

    /** Shows or hides the action bar's back (home-as-up) button. */
    fun setBackButtonVisible(visible: Boolean) = actionBarController.applyChanges {
        // Both flags change together inside one applyChanges call.
        displayHomeAsUpEnabled = visible
        homeButtonVisible = visible
    }

    /**
     * Values here belong to the class, not to an instance, so they live as long as the process
     * rather than one activity.
     */
    companion object {
        const val TAG = "ECAuctionActivity"
        /**
         * Intent extra keys read in onCreate. KEY_FROM_UNCAUGHT_EXCEPTION suppresses the splash
         * when true. KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW turns it off when false, and a missing
         * value counts as true.
         */
        const val KEY_FROM_UNCAUGHT_EXCEPTION = "from_uncaught_exception"
        const val KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW = "enable_splash_screen"
        /**
         * Set in every onCreate from the launching intent's action and read through
         * isFromDeepLink().
         */
        internal var isFromDeepLink: Boolean = false

        fun isFromDeepLink() = isFromDeepLink

        /**
         * Whether the welcome screen was shown in this process (older feed screens); set by the
         * screen that pushes it.
         */
        @get:JvmStatic
        @get:JvmName("hasShownWelcome")
        @set:JvmStatic
        var hasShownWelcome = false

        /**
         * True only when the account's ecid is non-empty and appears in the PASS_2LC_ID string
         * resource. An empty ecid returns false before the resource is read, and the ecid is
         * matched as a substring of the resource text.
         */
        fun checkBypass2ndLoginChallengeTester() = AucAccountManager.getInstance().ecid.isNotEmpty() &&
            string(R.string.PASS_2LC_ID).contains(AucAccountManager.getInstance().ecid)

        const val DELAY_TIME: Long = 300
    }
}
