/*
 * Hosts the main shopping screen: a drawer, a toolbar with a search box, a bottom tab bar and a
 * fragment container, each run by a controller that is built lazily from the inflated view
 * binding. onCreate inflates the layout, wires those controllers, observers and listeners, and
 * hands the launching intent to the deep-link controller. It also starts a coroutine that waits
 * 2500 ms and then checks the region blocker, reminders, the VVIP notice, the taxonomy cache and
 * the welcome or cover page. Each onResume starts another coroutine that waits 1000 ms and then
 * runs the full-site promotion, promo cover, traps and service-status checks. Job fields let each
 * repeated task cancel its previous run, and two flags record which promo cover is on screen. Any
 * controller that reads the binding must not be touched before onCreate assigns it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherListener
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.controller.ShpController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpActionBarController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpDeepLinkController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpDrawerController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpSearchViewController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpTabBarController
import com.yahoo.mobile.client.android.ecshopping.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecshopping.controller.impl.pushFragment
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityShoppingBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpSmallPromoCoverViewBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehaviorContract
import com.yahoo.mobile.client.android.ecshopping.inappupdate.ShpInAppUpdateController
import com.yahoo.mobile.client.android.ecshopping.listener.OnNotificationHistoryListener
import com.yahoo.mobile.client.android.ecshopping.live.ShpLivePromotionController
import com.yahoo.mobile.client.android.ecshopping.live.ShpLivePromotionRepository
import com.yahoo.mobile.client.android.ecshopping.live.ShpPipControllerImpl
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPromoCovers
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpHttpError
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRegionBlockCheck
import com.yahoo.mobile.client.android.ecshopping.navigation.ShpBackHandlers
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecshopping.receiver.ShpChallengeReminderReceiver
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpTabBarExtraItemInitializer
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpTabBarInitializer
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFacebookTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.buildColdStartParams
import com.yahoo.mobile.client.android.ecshopping.ui.activity.pushFlashSaleFragment as pushFlashSaleFragmentAction
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.ShpDealsRootFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.main.ShpDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpFullSiteMultipleBannerFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpVvipNoticeDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.home.viewmodel.ShpShoppingViewModel
import com.yahoo.mobile.client.android.ecshopping.usecase.search.ShpVoiceSearchUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpCoverPageManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpHomePageTutorialManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpMboxUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNpsEntryAnimationManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverListener
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpVvipUtils
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoGatewayPlayer
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.handler.DefaultHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.intent.SwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.DefaultLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultBackHandler
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabMenuScrollManager
import com.yahoo.mobile.client.android.libs.ecmix.ui.DispatchWindowInsetsToAllChildrenListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.hockey.YahooCheckUpdateTaskAdaptor
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job

/**
 * The activity registers itself as an account-status listener, a cookie-refresh listener and a
 * preference listener in onCreate and removes those registrations in onDestroy. It also adds
 * itself to ShpPromoCoverManager in onCreate, and the deep-link controller receives it as its
 * behaviour contract.
 */
class ECShoppingActivity :
    ShpBaseActivity(),
    ShpController,
    ECSuperAccountStatusListener,
    ECSuperCookiesRefreshListener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    OnNotificationHistoryListener,
    ShpPromoCoverListener,
    ShpDeepLinkBehaviorContract {

    /**
     * This ViewModel is scoped to the activity. It supplies the tracker and the use cases that the
     * callbacks below call.
     */
    private val viewModel: ShpShoppingViewModel by viewModels()

    /**
     * This stays null until onCreate inflates the layout. Every binding read goes through the
     * getter below, which throws while this is still null.
     */
    private var _binding: ShpActivityShoppingBinding? = null
    /**
     * The small promo cover is inflated on first need by initSmallPromoCoverView. Until then both
     * of these fields are null, and the null-safe calls on them do nothing.
     */
    private var smallPromoCoverView: View? = null
    private var smallPromoCoverImageView: ECSuperImageView? = null
    /**
     * Holds the time in milliseconds of the last ACTION_DOWN seen by dispatchTouchEvent. It is
     * compared with the ACTION_UP time to decide whether a touch was a tap.
     */
    private var startClickTime: Long = 0
    /**
     * This receiver is created in onStart and set back to null in onStop, so it exists only while
     * the activity is started.
     */
    private var trapsBroadcastReceiver: BroadcastReceiver? = null

    private val binding: ShpActivityShoppingBinding
        get() = _binding!!

    override val handlerController: DefaultHandlerController by lazy { DefaultHandlerController(this) }

    /**
     * Fragments for every tab are hosted in fragment_container_view. onDestroy clears the current
     * tab fragment and removes all fragments through this controller.
     */
    override val navigationController: NavigationController by lazy {
        DefaultNavigationController(this, R.id.fragment_container_view)
    }

    /**
     * This is lazy because it reads binding views. The first access must therefore happen after
     * the layout is inflated in onCreate; initializing it as a plain property would throw at
     * construction.
     */
    override val tabBarController by lazy {
        ShpTabBarController(
            this, navigationController, binding.bottomNavView,
            TabMenuScrollManager(binding.footerGroup, binding.fragmentContainerView, true)
        )
    }

    /**
     * This is lazy for the same reason: it needs the app bar and toolbar from the binding.
     */
    override val actionBarController by lazy {
        ShpActionBarController(this, binding.appbar, binding.toolbarWithSearchBox.toolbar)
    }

    override val searchViewController by lazy {
        ShpSearchViewController(this, binding.toolbarWithSearchBox.searchBox)
    }

    /**
     * Used in onCreate and onNewIntent to handle an intent that signals a property switch. The
     * coordinator is passed there as the host view.
     */
    override val switchIntentController: SwitchIntentController by lazy {
        SwitchIntentController(null, ShpEnvironment.config.propertySwitchDelegate)
    }

    /**
     * Attached in onCreate with inflateUpdateListener-style callbacks from inAppUpdateListener
     * below.
     */
    private val inAppUpdateController by lazy { ShpInAppUpdateController(this) }

    /**
     * This is built eagerly at construction and shared with livePromotionController. It must stay
     * declared above that property, because Kotlin runs property initializers in declaration order
     * and would otherwise pass a null.
     */
    override val pipController = ShpPipControllerImpl(this)

    override val livePromotionController = ShpLivePromotionController(
        activity = this,
        preference = ShpEnvironment.config.livePromotionPreferenceDelegate,
        repository = ShpLivePromotionRepository(),
        pipController = pipController,
        liveStreamController = ShpEnvironment.config.liveStreamController
    )

    /**
     * Records whether instance state has been saved. onSaveInstanceState sets it to true;
     * onRestoreInstanceState and onResumeFragments set it back to false. The deep-link controller
     * and doWhenDisplayingUserTargetingFail read it.
     */
    override val lifecycleDetector = DefaultLifecycleDetector()

    override val drawerController by lazy {
        ShpDrawerController(
            this, binding.drawerLayout, binding.navView, binding.toolbarWithSearchBox.toolbar, navigationController
        )
    }

    /**
     * The activity passes itself as behaviorContract, so deep links act through the overrides in
     * this class, such as switchDealsMainTabTask and pushFlashSaleFragment.
     */
    override val deepLinkController by lazy {
        ShpDeepLinkController(
            activity = this,
            behaviorContract = this,
            lifecycleDetector = lifecycleDetector,
            switchPropertyDeepLinkHandler = ShpEnvironment.config.switchPropertyDeepLinkHandler,
        )
    }

    private val voiceSearchUseCase = ShpVoiceSearchUseCase(this)

    /**
     * Each of these jobs is cancelled by its start function before a new one is launched, so at
     * most one run of each task is active at a time.
     */
    private var getTargetingJob: Job? = null
    private var getMyAccountVVIPStatusJob: Job? = null
    private var getFullSitePromotionJob: Job? = null
    private var promoCoverJob: Job? = null
    private var challengeReminderJob: Job? = null
    /**
     * These flags mirror what the promo cover setters last applied. Each setter returns at once
     * when asked for the state it already holds.
     */
    private var isBigPromoCoverDisplay = false
    private var isSmallPromoCoverDisplay = false

    private val backHandler: DefaultBackHandler by lazy { ShpBackHandlers.createBackHandler(this) }

    /**
     * Anchors in-app update snack bars to the bottom navigation so they appear above the tab bar.
     * The skip callback does nothing here.
     */
    private val inAppUpdateListener = object : ShpInAppUpdateController.Listener {
        override fun getSnackBarAnchorView(): View {
            return binding.bottomNavView
        }

        override fun onSkipCheckingUpdateFlow() {}
    }

    /**
     * When backHandler does not consume the press, this callback disables itself and
     * re-dispatches, so the next callback or the default behaviour handles it, then enables itself
     * again so later presses still reach backHandler.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Leaves a breadcrumb so that crash reports show a back press happened just before the
            // crash.
            YCrashManager.leaveBreadcrumb("Act.onBackPressed; ")

            if (!backHandler.onBackPressed()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    /**
     * Every menu callback goes to the search view controller first. Only items it does not consume
     * fall through to the handling below.
     */
    private val menuProvider = object : MenuProvider {

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            searchViewController.onCreateOptionsMenu(menu, menuInflater)
        }

        override fun onPrepareMenu(menu: Menu) {
            searchViewController.onPrepareOptionsMenu(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (searchViewController.onOptionsItemSelected(menuItem)) {
                return true
            }

            return when (menuItem.itemId) {
                // Home/up acts as back when the current tab can pop a fragment or content. It is
                // sent through the dispatcher so backPressedCallback and backHandler handle it.
                // Otherwise the drawer toggles, and a sidebar click is logged only when the
                // discovery stream is the top fragment.
                android.R.id.home -> {
                    val currentFragmentController = navigationController.currentTabFragmentController
                    if (currentFragmentController != null &&
                        (currentFragmentController.canPopFragment() || currentFragmentController.canPopContent())
                    ) {
                        onBackPressedDispatcher.onBackPressed()
                    } else {
                        drawerController.toggleDrawerLayout()

                        if (navigationController.topFragment is ShpDiscoveryStreamFragment) {
                            viewModel.tracker.logSidebarClick()
                        }
                    }
                    true
                }

                // The search item is consumed with no further action from this provider.
                R.id.menu_search -> true
                else -> false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cold-start measurement begins before any other setup work.
        ECSuperColdStartTracker.mainActivityCreateStart()

        window.setBackgroundDrawable(null)
        // Passing null instead of savedInstanceState means the superclass restores none of its
        // saved state here, saved fragments included. onRestoreInstanceState later resets the
        // screen to the DiscoveryStream tab.
        super.onCreate(null)

        // Runs before the layout is inflated at 311, so whatever it applies to the activity is in
        // place when the views are created.
        ShpThemeManager.applyTheme(this)

        // From this point the binding getter and the lazy controllers that depend on it can be
        // used.
        _binding = ShpActivityShoppingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        inAppUpdateController.attach(inAppUpdateListener)

        // Window insets for the coordinator and the fragment container are handled by this
        // listener instead of the default dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinator, DispatchWindowInsetsToAllChildrenListener())
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.fragmentContainerView,
            DispatchWindowInsetsToAllChildrenListener()
        )

        // Both listeners are removed again in onDestroy.
        ShpAccountManager.getInstance().addAccountStatusListener(this)
        ShpAccountManager.getInstance().addCookiesRefreshListener(this)
        viewModel.trackUserDeviceUseCase.trackUserDevice()

        // isUserAMonkey is true while the platform's monkey stress tester drives the device. In
        // that case the window goes full screen.
        if (ActivityManager.isUserAMonkey()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        drawerController.initializeDrawerLayout()
        binding.toolbarWithSearchBox.toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        // The toolbar must become the support action bar before the menu provider and
        // actionBarController use it.
        setSupportActionBar(binding.toolbarWithSearchBox.toolbar)
        addMenuProvider(menuProvider)

        actionBarController.initialize()
        searchViewController.setupSearchBox()
        initializeBottomNavigation()

        binding.drawerLayout.viewTreeObserver.addOnGlobalLayoutListener(KeypadLayoutListener(binding.drawerLayout, this))

        // Keeps the cart tab badge in sync. For example, a totalCount of 3 shows a badge of 3,
        // while a null counter or a count of 0 removes the badge.
        ShpDataCacheManager.getInstance().cartLiveData.observe(this) { cartCounter ->
            val totalCount = cartCounter?.totalCount ?: 0
            if (totalCount > 0) {
                binding.bottomNavView.showBadge(ShpMainTab.ShoppingCart.menuItemId, totalCount)
            } else {
                binding.bottomNavView.removeBadge(ShpMainTab.ShoppingCart.menuItemId)
            }
        }

        // Any change in night-time sales status re-evaluates the tab icons through switchTabIcon.
        ShpDataCacheManager.getInstance().nightTimeSalesStatus.observe(this) {
            switchTabIcon()
        }

        // The launching intent goes to the deep-link controller. Whether deep-link mode results
        // decides which cold-start tasks run below.
        deepLinkController.onCreate(intent)
        ShpPromoCoverManager.addListener(this)
        registerPreferenceListener()
        createDynamicShortcuts()

        ShpCoverPageManager.checkAndUpdateTheme(true)

        // Runs in lifecycleScope, so the whole sequence is cancelled if the activity is destroyed
        // during the 2500 ms delay or any later suspension.
        lifecycleScope.launch {
            delay(DEFAULT_COLD_START_DELAY)

            // The region check runs before everything else in this sequence, so a blocker can
            // appear before reminders or notices.
            startVerifyRegionBlocker()

            // Reminders and the VVIP notice are skipped when the app was opened through a deep
            // link.
            if (!deepLinkController.isDeepLinkMode()) {
                viewModel.cartAndPromotionReminderUseCase.scheduleRepeatingReminder(this@ECShoppingActivity)

                if (isNeedToCheckVVIPStatus()) {
                    startGetVVIPNoticeTask()
                }
            }

            // Fetch the taxonomy categories when the cache is empty
            val hasCache = ShpDataCacheManager.getInstance().taxonomyLevelOneAndTwo.value.isNullOrEmpty().not()
            if (!hasCache) {
                ShpShoppingClient.getInstance().getTaxonomyCategory()
            }

            // show welcome and cover page
            if (!deepLinkController.isDeepLinkMode() && showWelcomeOrCoverPageIfRequired()) {
                // This is reached only when a welcome or cover activity was opened. It suspends on
                // the switch intent controller found for this activity; if none is found, it does
                // nothing.
                this@ECShoppingActivity.findSwitchIntentController()?.awaitSwitchedNotification()
            }
        }

        // This runs synchronously, well before the delayed coroutine above continues.
        switchIntentController.processPropertySwitchedIntent(intent, binding.coordinator, false)

        // Refresh user info
        if (ShpAccountManager.getInstance().isLogin) {
            ShpShoppingClient.getInstance().refreshUserStatus()
        }

        // Registered with this activity as the lifecycle owner, so the callback is active only
        // while the activity is at least started.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        fetchMboxUnSeenCount()
    }

    override fun onDestroy() {
        // Fragments are cleared before super.onDestroy, while the fragment manager can still take
        // transactions.
        navigationController.setCurrentTabFragment(null)
        navigationController.removeAllFragments()
        deRegisterPreferenceListener()

        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        ShpAccountManager.getInstance().removeCookiesRefreshListener(this)

        // Releases the shared video player when this activity goes away.
        ShpVideoGatewayPlayer.release()

        // Only the cart observer is removed explicitly. The night-time sales observer relies on
        // the lifecycle owner for its removal.
        ShpDataCacheManager.getInstance().cartLiveData.removeObservers(this)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent makes later reads of intent see this newest one. That includes the ACTION_VIEW
        // check in onResume and the intent passed to logNotificationReadEvent.
        setIntent(intent)

        deepLinkController.onNewIntent(intent)

        switchIntentController.processPropertySwitchedIntent(intent, binding.coordinator, false)
    }

    override fun onResume() {
        super.onResume()

        ECSuperColdStartTracker.logColdStartNoContentTime(buildColdStartParams())

        ShpFacebookTracker.logActivateApp(application)

        // Only debug or dogfood builds with the maintenance switch turned on show the test
        // maintenance schedule page, on every resume.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood() &&
            PreferenceUtil.isEnableDebugShowMaintenance(ECSuperProperty.Shopping)
        ) {
            val maintenanceSchedule = DevtoolProvider.getTestMaintenance(ECSuperProperty.Shopping)
            ShpHttpError().apply {
                this.maintenanceSchedule = ShpHttpError.MaintenanceSchedule.of(maintenanceSchedule)
            }
                .showMaintenanceSchedulePage()
        }

        // A new delayed coroutine starts on every resume. The promotion and promo cover jobs
        // cancel their earlier runs, but the traps and service-status steps run again each time.
        lifecycleScope.launch {
            delay(DEFAULT_WARM_START_DELAY)

            // The full-site promotion is skipped when the current intent is an ACTION_VIEW. Promo
            // covers, traps and service status still run.
            if (intent == null || Intent.ACTION_VIEW != intent.action) {
                startFullSitePromotion()
            }
            startGetPromoCover()
            // The traps check leads to the GDPR check when there is no traps intent.
            startTrapsActivityIfAvailable()

            startVerifyServiceStatus()
        }
    }

    override fun onStart() {
        super.onStart()

        // init PSN YConfig
        ConfigManager.getInstance(this).activityStart()

        // Replays the red-dot preference on each start so the MyAccount badge matches the stored
        // value even if it changed while the activity was stopped.
        onSharedPreferenceChanged(ShpPreferenceUtils.getSharedPreference(), "pref_should_show_red_dot")
        YahooCheckUpdateTaskAdaptor.checkForUpdates(this, false)

        // Paired with unRegisterTrapsReceiver in onStop.
        registerTrapsReceiver()
    }

    override fun onStop() {
        ConfigManager.getInstance(this).activityStop()

        unRegisterTrapsReceiver()
        super.onStop()
    }

    /**
     * Tap detection runs only when the current tab fragment implements OnScreenTouchListener. For
     * example, with a down at 1000 ms and an up at 1050 ms, a tap timeout above 50 ms reports a
     * touch, while an up at 1500 ms reports nothing. The event always continues to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        navigationController.currentTabFragment.let { fragment ->
            if (fragment is ShpNpsEntryAnimationManager.OnScreenTouchListener) {
                ev.let {
                    if (it.action == MotionEvent.ACTION_DOWN) {
                        startClickTime = Calendar.getInstance().timeInMillis
                    } else if (it.action == MotionEvent.ACTION_UP &&
                        Calendar.getInstance().timeInMillis - startClickTime < ViewConfiguration.getTapTimeout()
                    ) {
                        fragment.onScreenTouch(it)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * An unknown tag returns without doing anything. When the requested tab is already current,
     * the tab changes again only if enableReClick is true; otherwise the call does nothing.
     */
    override fun switchTab(tabTag: String, enableReClick: Boolean) {
        val tab = ShpMainTab.of(tabTag) ?: return
        val currentTabMenuItemId = tabBarController.currentTab
        val currentTab = currentTabMenuItemId?.let { ShpMainTab.of(it) }

        val shouldChangeTab = enableReClick || tab != currentTab
        if (shouldChangeTab) {
            tabBarController.changeTab(tab)
        }
    }

    /**
     * Posting to the decor view moves the invalidation to a later pass of the main-thread loop.
     * Each call posts its own runnable.
     */
    override fun supportInvalidateOptionsMenu() {
        // Defer the invalidation to the next pass of the UI loop
        window.decorView.post { super.supportInvalidateOptionsMenu() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the drawer toggle with the drawer state once onCreate has finished.
        drawerController.syncState()
    }

    /**
     * Clears the back stack of the current tab only, and does so immediately rather than by
     * scheduling it. Nothing happens when no navigation controller or tab controller is found.
     */
    override fun clearBackStack() {
        findNavigationController()
            ?.currentTabFragmentController
            ?.clearBackStackImmediate()
    }

    override fun logNotificationReadEvent(notification: ShpNotification) {
        ECNotificationManager.logNotificationReadEvent(notification, intent)
    }

    override fun onNotificationClick(notification: ShpNotification) {
        deepLinkController.onNotificationClick(notification)
    }

    override fun dismissNotification(notificationTag: String?, notificationId: Int) {
        // clear the notification
        val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The notification service is looked up with a safe cast, so a missing service skips the
        // cancel. A null tag cancels by id alone.
        mgr?.cancel(notificationTag, notificationId)
    }

    fun getTabView(@IdRes tabMenuId: Int) = binding.bottomNavView.getItemView(tabMenuId)

    /**
     * Each AccountListFragment attached here gets a switcher listener. Hiding its view toggles the
     * drawer, and tapping an account refreshes the active account info.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is AccountListFragment) {
            fragment.setAccountSwitcherListener(
                object : AccountSwitcherListener {
                    override fun hideView() {
                        drawerController.toggleDrawerLayout()
                    }

                    override fun onTapAccount() {
                        ShpAccountManager.getInstance().refreshActiveAccountInfo()
                    }
                }
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The flag is set after super has written the state. Code that reads lifecycleDetector can
        // then see that state is already saved.
        lifecycleDetector.setIsSavedInstanceState(true)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        lifecycleDetector.setIsSavedInstanceState(false)

        // After a restore the activity always shows DiscoveryStream, whatever tab was visible
        // before.
        tabBarController.changeTab(ShpMainTab.DiscoveryStream)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Log.d(TAG, "onTrimMemory; level = $level")
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Fragment transactions are allowed again at this point, so the flag is cleared before the
        // deep-link controller resumes its pending work.
        lifecycleDetector.setIsSavedInstanceState(false)
        deepLinkController.onResumeFragments()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The drawer layout gets the first chance to consume the key; the superclass handles it
        // only if the drawer does not.
        return binding.drawerLayout.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event)
    }

    override fun onLoginCancelled() {
        // If the activity is no longer valid, the pending tab is left as it was.
        if (!isValid()) {
            return
        }
        // Drops the tab that was waiting for a login, so a later login does not switch to it.
        tabBarController.tabToBeSet = null
    }

    override fun launchExternalWebClient(url: String) {
        ShpAppLauncher.launchExternalWebClient(this, url)
    }

    override fun performSearch(condition: MNCSearchConditionData): Boolean {
        searchViewController.performSearch(condition, false)
        return true
    }

    override fun performVoiceSearch(textPrompt: String?) {
        voiceSearchUseCase.recognizeSpeech(textPrompt)
    }

    override fun logFlurryEvent(event: String, params: ShpFlurryParams) {
        YI13NTracker.logEvent(event, params)
    }

    override fun logSplunkEvent(event: String, map: Map<String, String>) {
        ShpSplunkTracker.logEvent(event, map)
    }

    /**
     * When a tab was deferred until login, it is opened now and cleared, so each deferred tab is
     * applied at most once.
     */
    override fun onLoggedIn() {
        viewModel.trackUserDeviceUseCase.trackUserDevice()

        startSetChallengeReminderIfNeeded()

        tabBarController.tabToBeSet?.let {
            tabBarController.changeTab(it)
            tabBarController.tabToBeSet = null
        }
    }

    override fun onLoggedOut(isSwitchAccount: Boolean) {
        ShpVvipUtils.onLogout()
        tabBarController.onLogout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerController.notifyConfigurationChanged(newConfig)
    }

    override fun pushFlashSaleFragment(propertyProductId: String, isDeepLinkMode: Boolean) {
        // Runs in lifecycleScope, so the push is abandoned if the activity is destroyed first.
        lifecycleScope.launch {
            this@ECShoppingActivity.pushFlashSaleFragmentAction(
                propertyProductId = propertyProductId,
                isDeepLinkMode = isDeepLinkMode
            )
        }
    }

    /**
     * Only the night-time sales layout id is handled; every other module id is ignored. The scroll
     * runs in the fragment's view lifecycle scope, so it stops if that view is destroyed.
     */
    override fun performScrollTo(moduleId: Int) {
        val currentFragment = navigationController.topFragment
        when (moduleId) {
            R.layout.shp_listitem_night_time_sales -> {
                val discoveryFragment = currentFragment as? ShpDiscoveryStreamFragment ?: return
                discoveryFragment.viewLifecycleOwner.lifecycleScope.launch {
                    discoveryFragment.scrollToNightTimeSale(discoveryFragment.viewLifecycleOwner)
                }
            }
        }
    }

    override fun setReferralCodes(actCode: String?, coServerName1: String?, coServerName2: String?) {
        ShpReferralCodeUtils.setReferralCodes(actCode, coServerName1, coServerName2)
    }

    override fun setOrderSourceTypeInApp(orderSourceInApp: ShpReferralCodeUtils.OrderSourceInAppType) {
        ShpReferralCodeUtils.orderSourceTypeInApp = orderSourceInApp
    }

    override fun setOrderSourceTypeExternal(orderSourceExternal: ShpReferralCodeUtils.OrderSourceExternalType) {
        ShpReferralCodeUtils.orderSourceTypeExternal = orderSourceExternal
    }

    /**
     * For UNDEFINED, the top fragment decides the type. If the top fragment is not a ShpFragment,
     * nothing changes. The two covers are exclusive: the other one is always hidden before one is
     * shown, and any other type hides both.
     */
    override fun onPromoCoverStart(type: ShpPromoCoverType) {
        val promoCoverType = if (type == ShpPromoCoverType.UNDEFINED) {
            val fragment = navigationController.topFragment as? ShpFragment ?: return
            fragment.getPromoCoverType()
        } else {
            type
        }
        when (promoCoverType) {
            ShpPromoCoverType.BIG_PROMO_COVER -> {
                setSmallPromoCoverViewVisible(false)
                setBigPromoCoverViewVisible(true)
            }

            ShpPromoCoverType.SMALL_PROMO_COVER -> {
                setBigPromoCoverViewVisible(false)
                setSmallPromoCoverViewVisible(true)
            }

            else -> {
                setBigPromoCoverViewVisible(false)
                setSmallPromoCoverViewVisible(false)
            }
        }
    }

    override fun onPromoCoverEnd() {
        setBigPromoCoverViewVisible(false)
        setSmallPromoCoverViewVisible(false)
    }

    override fun switchDiscoveryTabTask(tabId: String) {
        navigationController.topFragment
            .let { it as? ShpDiscoveryStreamFragment }
            ?.setCurrentTab(tabId)
    }

    /**
     * This acts only when the deals root is the top fragment. With night-time sales data loaded,
     * the main deals fragment is pushed at once. Otherwise the index is left as a fragment result
     * for the root to apply later; for example, tabIndex 2 becomes arg_pending_tab_position = 2.
     */
    override fun switchDealsMainTabTask(tabIndex: Int) {
        val fragment = navigationController.topFragment as? ShpDealsRootFragment ?: return
        if (ShpDataCacheManager.getInstance().hasNightTimeSalesData()) {
            findNavigationController()
                ?.pushChildFragment(ShpDealsMainFragment.newInstance(tabIndex))
        } else {
            fragment.setFragmentResult(
                "arg_pending_tab_request_key",
                bundleOf("arg_pending_tab_position" to tabIndex)
            )
        }
    }

    private fun showEUBlocker() {
        // When the config has no EU blocker text, a generic busy-system message is used instead.
        val description = ShpConfigManager.getEUBlockerDescription()
            ?: getString(R.string.shp_error_hint_system_is_busy)

        // The blocker runs as a separate activity on top of this one and is tinted with the
        // blocker mask colour.
        startActivity(
            BlockAllActivity.IntentBuilder(this@ECShoppingActivity)
                .setDescription(description)
                .setMaskColor(ContextCompat.getColor(this@ECShoppingActivity, R.color.shp_blocker_mask_color))
                .build()
        )
        viewModel.tracker.logEuBlockerDisplay()
    }

    private fun showRegionBlocker(blockerUrl: String) {
        startActivity(
            BlockAllActivity.IntentBuilder(this@ECShoppingActivity)
                .setBlockerUrl(blockerUrl)
                .setMaskColor(ContextCompat.getColor(this@ECShoppingActivity, R.color.shp_blocker_mask_color))
                .build()
        )
    }

    /**
     * A failure only leaves a crash breadcrumb; it is not rethrown and the result is not inspected
     * here.
     */
    private suspend fun startVerifyServiceStatus() {
        runCatching {
            ShpShoppingApiClient.getInstance().mapiService.getServiceStatus()
        }.onFailure { throwable ->
            YCrashManager.leaveBreadcrumb(throwable.message)
        }
    }

    /**
     * Does nothing when the EU blocker is disabled in config. Any exception from the GDPR lookup
     * is swallowed by runCatching.
     */
    private fun startVerifyGdpr() {
        if (!ShpConfigManager.isEnableEUBlocker()) {
            return
        }

        lifecycleScope.launch {
            runCatching {
                val isGDPR = ShpAccountManager.getInstance().isGDPR()
                if (isGDPR) {
                    showEUBlocker()
                }
            }
        }
    }

    /**
     * Any failure falls back to the stored values, including a null at any step of the chain,
     * which requireNotNull turns into an exception. For example, an API result with block = null
     * is stored as false with an empty URL and shows nothing. A failed call with a stored true
     * status shows the blocker at the stored URL.
     */
    private suspend fun startVerifyRegionBlocker() {
        val regionBlockCheckResult = runCatching {
            requireNotNull(
                ShpShoppingApiClient.getInstance()
                    .gwService
                    .getRegionBlockCheck()
                    ?.data
                    ?.regionBlockCheck
            )
        }

        if (regionBlockCheckResult.isSuccess) {
            val check = regionBlockCheckResult.getOrThrow()
            // Only a successful response is saved, so the stored values always come from the last
            // answer the API gave.
            ShpPreferenceUtils.setRegionBlockCheck(check.block ?: false, check.blockUrl.orEmpty())
        }

        // If the API isSuccess, get the RegionBlockCheck from API, otherwise get the RegionBlockCheck from local data
        val regionBlockCheck =
            if (regionBlockCheckResult.isSuccess) {
                regionBlockCheckResult.getOrThrow()
            } else {
                ShpRegionBlockCheck(
                    block = ShpPreferenceUtils.regionBlockCheckStatus,
                    blockUrl = ShpPreferenceUtils.regionBlockCheckUrl
                )
            }

        if (regionBlockCheck.block == true) {
            showRegionBlocker(regionBlockCheck.blockUrl.orEmpty())
        }
    }

    private fun registerPreferenceListener() {
        // The default shared preferences file is registered in onCreate and unregistered in
        // onDestroy.
        val shardPref = PreferenceManager.getDefaultSharedPreferences(this)
        shardPref.registerOnSharedPreferenceChangeListener(this)
    }

    private fun deRegisterPreferenceListener() {
        val shardPref = PreferenceManager.getDefaultSharedPreferences(this)
        shardPref.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Handles only the red-dot key. When the value is true, the MyAccount badge shows if another
     * tab is current, or if MyAccount is current but has a pushed fragment. At the MyAccount root
     * the badge is left as it is. A false value hides it.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (sharedPreferences == null) return

        if ("pref_should_show_red_dot" == key) {
            if (sharedPreferences.getBoolean(key, false)) {
                val currentFragmentController = navigationController.currentTabFragmentController
                val currentTab = tabBarController.currentTab?.let { ShpMainTab.of(it) }

                if (currentTab != ShpMainTab.MyAccount) {
                    binding.bottomNavView.showBadge(ShpMainTab.MyAccount.menuItemId)
                } else if (currentFragmentController != null && currentFragmentController.canPopFragment()) {
                    binding.bottomNavView.showBadge(ShpMainTab.MyAccount.menuItemId)
                }
            } else {
                binding.bottomNavView.hideBadge(ShpMainTab.MyAccount.menuItemId)
            }
        }
    }

    /**
     * Only error code -21 is handled, by showing a toast and asking the user to sign in. Every
     * other code, null included, is ignored.
     */
    override fun onCookiesRefreshError(isCallSignInWhenReAuthError: Boolean, errorCode: Int?) {
        when (errorCode) {
            -21 -> {
                ShpViewUtils.showFujiToast(R.string.shp_error_hint_auth_problem, Toast.LENGTH_LONG)

                val accountManager = ShpAccountManager.getInstance()
                accountManager.askUserLogin(this)
            }

            else -> {}
        }
    }

    /**
     * A successful check records the recheck time. The notice shows only when the user is VVIP now
     * and was not last quarter; the current value is then stored. For example, false then true
     * shows it once, true then true shows nothing, and a drop to false lets it show again later.
     */
    private fun startGetVVIPNoticeTask() {
        getMyAccountVVIPStatusJob?.cancel()
        getMyAccountVVIPStatusJob = lifecycleScope.launch {
            runCatching {
                ShpShoppingClient.getInstance().getVVIPStatus()
            }.onSuccess { vipStatus ->
                val isVVIP = vipStatus.isVVIP()
                ShpVvipUtils.logRecheckTime()

                if (isVVIP && !ShpVvipUtils.isVVIPLastQuarter()) {
                    ShpVvipUtils.logShowingVVIPNotice()
                    ShpVvipNoticeDialogFragment.newInstance().show(supportFragmentManager, "ShpVvipNoticeDialogFragment")
                    viewModel.tracker.logVvipNoticeDisplay()
                }
                ShpVvipUtils.setIsVVIPLastQuarter(isVVIP)
            }.onFailure { exception ->
                YCrashManager.logHandledException(exception)
            }
        }
    }

    /**
     * The GDPR check runs only when there is no traps intent. When a traps intent exists, it is
     * started instead and GDPR is not checked on that pass.
     */
    private fun startTrapsActivityIfAvailable() {
        if (!isValid()) {
            return
        }

        val intent = ShpAccountManager.getInstance().getTrapsIntent()
        if (intent == null) {
            startVerifyGdpr()
            return
        }
        startActivity(intent)
    }

    /**
     * Call it onStart()
     */
    private fun registerTrapsReceiver() {
        // A new receiver replaces the field on each onStart. It reacts only to the trap action it
        // is filtered for.
        trapsBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.quatador.mobile.phoenix.trap" == intent.action) {
                    startTrapsActivityIfAvailable()
                }
            }
        }
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(trapsBroadcastReceiver!!, IntentFilter("com.quatador.mobile.phoenix.trap"))
    }

    /**
     * Call it onStop()
     */
    private fun unRegisterTrapsReceiver() {
        // Safe to call when nothing is registered; the field is cleared so a second call does
        // nothing.
        trapsBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            trapsBroadcastReceiver = null
        }
    }

    /**
     * The banner is skipped when targeting is null, unavailable, or already counted 5 times. A
     * stored timestamp of 0 or Long.MAX_VALUE counts as never seen and shows it. Otherwise it
     * shows only on a different calendar day from the last sighting. For example, a banner seen
     * Jan 10 at 23:00 may show again Jan 11 at 00:30.
     */
    private fun startFullSitePromotion() {
        getTargetingJob?.cancel()
        getTargetingJob = lifecycleScope.launch {
            runCatching {
                val targeting = ShpShoppingClient.getInstance().getUserTargeting()
                when {
                    targeting == null -> ShpUserTargeting.NOT_FOUND
                    !targeting.isFullSiteBannerAvailable() -> ShpUserTargeting.NOT_FOUND
                    ShpPreferenceUtils.getTargetingTagCount(targeting.targetingTag) >= 5 -> ShpUserTargeting.NOT_FOUND
                    else -> {
                        val lastSeenTimestamp = ShpPreferenceUtils.getTargetingTagLastTimestamp(targeting.targetingTag)
                        when (lastSeenTimestamp) {
                            0L, Long.MAX_VALUE -> {
                                withContext(Dispatchers.IO) { showUserTargetingOnIo(targeting) }
                                targeting
                            }
                            else -> {
                                val seenCal = Calendar.getInstance().apply {
                                    timeInMillis = lastSeenTimestamp
                                }
                                val currentCal = Calendar.getInstance()
                                // Both day of year and year must match, so the same day of year in
                                // different years is not the same day.
                                val isSameDay = (
                                    currentCal[Calendar.DAY_OF_YEAR] == seenCal[Calendar.DAY_OF_YEAR] &&
                                        currentCal[Calendar.YEAR] == seenCal[Calendar.YEAR]
                                    )
                                if (isSameDay) {
                                    ShpUserTargeting.NOT_FOUND
                                } else {
                                    withContext(Dispatchers.IO) { showRepeatedUserTargetingOnIo(targeting) }
                                    targeting
                                }
                            }
                        }
                    }
                }
            }.onSuccess {
                // NOT_FOUND, a tutorial that declines to show the banner, or any exception all
                // lead to the same fallback.
                if (it == ShpUserTargeting.NOT_FOUND || !ShpHomePageTutorialManager.showUserTargeting(this@ECShoppingActivity, it)) {
                    doWhenDisplayingUserTargetingFail(this@ECShoppingActivity)
                }
            }.onFailure {
                doWhenDisplayingUserTargetingFail(this@ECShoppingActivity)
            }
        }
    }

    /**
     * Runs on the IO dispatcher: counts the first showing of the targeting tag, records when it
     * was seen, and preloads the banner image so it is cached before the tutorial shows it.
     */
    private fun showUserTargetingOnIo(targeting: ShpUserTargeting) {
        // The count rises by one per showing. For example, a count going from 4 to 5 makes the
        // limit check above reject this tag from then on.
        ShpPreferenceUtils.setTargetingTagCount(targeting.targetingTag, ShpPreferenceUtils.getTargetingTagCount(targeting.targetingTag) + 1)
        ShpPreferenceUtils.setTargetingTagTimestamp(targeting.targetingTag, System.currentTimeMillis())
        preloadFullAdsImage(targeting)
    }

    /**
     * Same as showUserTargetingOnIo for a tag already seen on an earlier day.
     */
    private fun showRepeatedUserTargetingOnIo(targeting: ShpUserTargeting) {
        showUserTargetingOnIo(targeting)
    }

    /**
     * Passes the promo cover stream through PromoCoverFilterFlow before anything is stored.
     */
    private fun Flow<ShpPromoCovers>.filterPromoCovers(): Flow<ShpPromoCovers> = PromoCoverFilterFlow(this)

    /**
     * Each cover that passes the filter is handed to storePromoCovers.
     */
    private fun ShpPromoCovers.handlePromoCover() {
        storePromoCovers(this)
    }

    /**
     * The full-site promotion is requested when state has already been saved or when the
     * notification checker is not shown.
     */
    private fun doWhenDisplayingUserTargetingFail(activity: ECShoppingActivity) {
        if (activity.lifecycleDetector.isSavedInstanceState() || !ShpHomePageTutorialManager.showNotificationChecker(activity)) {
            activity.getFullSitePromotion()
        }
    }

    /**
     * Showing needs a current cover with a large image URL. Without one, a show request changes
     * nothing and the flag stays false. Any dialog already under the same tag is dismissed before
     * the new one is shown.
     */
    private fun setBigPromoCoverViewVisible(visible: Boolean) {
        if (isBigPromoCoverDisplay == visible) {
            return
        }

        val fragment = supportFragmentManager.findFragmentByTag("ShpFullSiteBannerFragment")
        val promoCover = ShpPromoCoverManager.currentPromoCover
        if (visible && promoCover != null && promoCover.largeImageUrl != null) {
            isBigPromoCoverDisplay = true

            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
            val dialogFragment = ShpFullSiteMultipleBannerFragment.newInstance(promoCover.largeImageUrl, promoCover.url)
            dialogFragment.setListener(
                object : ShpFullSiteMultipleBannerFragment.Listener {
                    // Closing, tapping the image or cancelling the dialog all turn the cover off
                    // through ShpPromoCoverManager and then log the matching event.
                    override fun onCloseButtonClicked() {
                        ShpPromoCoverManager.turnOffPromoCover()
                        // tracking
                        viewModel.tracker.logPromoCoverClose(ShpPromoCoverType.BIG_PROMO_COVER)
                    }

                    override fun onImageViewClicked(targetUrl: String?) {
                        ShpPromoCoverManager.turnOffPromoCover()
                        // tracking
                        viewModel.tracker.logPromoCoverClick(ShpPromoCoverType.BIG_PROMO_COVER, targetUrl!!)
                    }

                    override fun onDialogCancel() {
                        ShpPromoCoverManager.turnOffPromoCover()
                        // tracking
                        viewModel.tracker.logPromoCoverClose(ShpPromoCoverType.BIG_PROMO_COVER)
                    }
                }
            )
            dialogFragment.show(supportFragmentManager, "ShpFullSiteBannerFragment")

            // Tracking
            viewModel.tracker.logPromoCoverDisplay(ShpPromoCoverType.BIG_PROMO_COVER)
        } else if (!visible) {
            isBigPromoCoverDisplay = false
            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    /**
     * On a hide request, and also on a show request without a small image, the view slides down
     * and fades out. The flag resets only when that animation ends, so during the animation a hide
     * request returns early and a show request proceeds.
     */
    private fun setSmallPromoCoverViewVisible(visible: Boolean) {
        if (isSmallPromoCoverDisplay == visible) {
            return
        }

        if (smallPromoCoverView == null) {
            initSmallPromoCoverView()
        }

        val promoCover = ShpPromoCoverManager.currentPromoCover
        if (visible && promoCover != null && promoCover.smallImageUrl != null) {
            isSmallPromoCoverDisplay = true

            val smallImageUrl = promoCover.smallImageUrl
            val url = smallImageUrl.trim()
            // Compare whether the image of smallPromoCoverImageView and the target image are the same
            if (url == smallPromoCoverImageView?.imageUrl) {
                smallPromoCoverView?.visibility = View.VISIBLE
                SpringAnimation(smallPromoCoverView, DynamicAnimation.TRANSLATION_Y, 0f).also {
                    it.setStartValue(smallPromoCoverView?.measuredHeight?.toFloat() ?: 0f)
                    it.start()
                }
            } else {
                // A new image keeps the view invisible until it loads. A failure marks the cover
                // as not displayed and removes the view from layout.
                smallPromoCoverView?.visibility = View.INVISIBLE
                smallPromoCoverImageView?.setImageLoadingStatusListener(
                    object : ECSuperImageLoader.ImageLoadingStatusListener {
                        override fun onLoadStarted(placeholder: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            isSmallPromoCoverDisplay = false
                            smallPromoCoverView?.visibility = View.GONE
                        }

                        override fun onResourceReady(bitmap: Bitmap?) {
                            smallPromoCoverView?.visibility = View.VISIBLE
                            SpringAnimation(smallPromoCoverView, DynamicAnimation.TRANSLATION_Y, 0f).also {
                                it.setStartValue(smallPromoCoverView?.measuredHeight?.toFloat() ?: 0f)
                                it.start()
                            }
                        }
                    }
                )

                // URLs ending in gif are loaded as animated images.
                if (smallImageUrl.endsWith("gif")) {
                    smallPromoCoverImageView?.loadGif(smallImageUrl)
                } else {
                    smallPromoCoverImageView?.load(smallImageUrl)
                }
            }

            // Tracking
            viewModel.tracker.logPromoCoverDisplay(ShpPromoCoverType.SMALL_PROMO_COVER)
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val view = smallPromoCoverView ?: return@launch
                view.animate()
                    .translationY(view.measuredHeight.toFloat())
                    .alpha(0f)
                    .withEndAction {
                        isSmallPromoCoverDisplay = false
                        view.visibility = View.GONE
                        view.translationY = 0f
                        view.alpha = 1f
                    }.start()
            }
        }
    }

    /**
     * The upstream work runs on the IO dispatcher. Filtering and storing happen in lifecycleScope,
     * and the previous collection is cancelled first.
     */
    private fun startGetPromoCover() {
        promoCoverJob?.cancel()
        promoCoverJob = ShpShoppingClient.getInstance().getPromoCovers()
            .flowOn(Dispatchers.IO)
            .filterPromoCovers()
            .onEach { promoCover ->
                promoCover.handlePromoCover()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Inflates the cover once. Both click handlers hide the cover and turn it off; an image click
     * also opens the cover's URL as a deep link when one is set.
     */
    private fun initSmallPromoCoverView() {
        if (smallPromoCoverView != null) {
            return
        }
        smallPromoCoverView = binding.smallPromoCover.inflate()

        val bindingSmallPromoCover = smallPromoCoverView?.let { ShpSmallPromoCoverViewBinding.bind(it) }
        bindingSmallPromoCover?.run {
            closeButton.setOnClickListener {
                setSmallPromoCoverViewVisible(false)
                ShpPromoCoverManager.turnOffPromoCover()
                // Tracking
                viewModel.tracker.logPromoCoverClose(ShpPromoCoverType.SMALL_PROMO_COVER)
            }

            smallPromoCoverImageView = imageView
            smallPromoCoverImageView?.setOnClickListener {
                setSmallPromoCoverViewVisible(false)
                ShpPromoCoverManager.currentPromoCover?.let { promoCover ->
                    ShpPromoCoverManager.turnOffPromoCover(promoCover)

                    promoCover.url?.let {
                        runDeepLink(it)
                        // Tracking
                        viewModel.tracker.logPromoCoverClick(ShpPromoCoverType.SMALL_PROMO_COVER, it)
                    }
                }
            }
        }
    }

    /**
     * Only the first challenge emitted is used. An empty flow or any failure gives null, and then
     * no reminder is set.
     */
    private fun startSetChallengeReminderIfNeeded() {
        challengeReminderJob?.cancel()
        challengeReminderJob = lifecycleScope.launch {
            val challenge = runCatching {
                fetchChallenge().firstOrNull()
            }.getOrNull()
            if (challenge != null) {
                ShpChallengeReminderReceiver.setReminder(this@ECShoppingActivity, challenge)
            }
        }
    }

    /**
     * The welcome page takes priority over the cover page. The cover page needs a member property
     * and permission from ShpCoverPageManager. Returns true when either activity was opened.
     */
    private fun showWelcomeOrCoverPageIfRequired(): Boolean {
        // Show welcome
        if (!ShpPreferenceUtils.isWelcomePageShown()) {
            WelcomeActivity.open(this)
            return true
        }

        // Show cover
        if (ECSuperEnvironment.hasMemberProperty() && ShpCoverPageManager.canShowCoverPage()) {
            ShpCoverPageActivity.open(this)
            return true
        }
        return false
    }

    /**
     * Does nothing when the announcement is disabled. The first promotion that survives the
     * filters and image preloading is shown; an empty result is raised as an error so that it
     * reaches the logging branch.
     */
    private fun getFullSitePromotion() {
        if (ShpPreferenceUtils.isFullSiteAnnouncementEnable().not()) return
        getFullSitePromotionJob?.cancel()
        getFullSitePromotionJob = lifecycleScope.launch {
            runCatching {
                FullSitePromotionMapFlow(fullSitePromotionFlow())
                    .filterHavingPromotions()
                    .filterUnshownPromotions()
                    .preloadImages()
                    .firstOrNull()
                    ?: error("There is no full site announcement")
            }.onSuccess { fullSitePromotion ->
                ShpHomePageTutorialManager.showFullSitePromotion(this@ECShoppingActivity, fullSitePromotion)
            }.onFailure { throwable ->
                Log.e(TAG, throwable.message.orEmpty())
                Log.e(TAG, Log.getStackTraceString(throwable))
            }
        }
    }

    private fun createDynamicShortcuts() {
        // Dynamic shortcuts are created only for the host property and on API level 25 (N_MR1) or
        // higher.
        if (ShpEnvironment.isHostProperty && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShpShortcutCompat.createShoppingShortCuts()
        }
    }

    private fun fetchMboxUnSeenCount() {
        // Without mbox user info no request is made. Only a positive unseen count schedules the
        // red dot.
        val userInfo = ShpMboxUtils.getMoxUserInfo() ?: return
        ShpMboxUtils.getUnseenMessagesCount(
            userInfo,
            object : MboxClientAdapter.ResponseListener {
                override fun onFailed(throwable: Throwable) {
                    throwable.printStackTrace()
                    YCrashManager.logHandledException(throwable)
                }

                override fun onSucceed(response: MboxApiResponse) {
                    val count = response.resultsTotal
                    if (count != null && count.toInt() > 0) {
                        // The red dot is added inside lifecycleScope, so it is dropped if the
                        // activity is destroyed before the step runs.
                        lifecycleScope.launch { showRedDotOnTabWhenResumed() }
                    }
                }
            }
        )
    }

    private fun initializeBottomNavigation() {
        ShpTabBarInitializer(this, binding.bottomNavView).initTabs()
        ShpTabBarExtraItemInitializer(this, binding.bottomNavView, binding.extraNavigationItemPlaceholder).initTabExtraItem()
    }

    private fun switchTabIcon() {
        val currentTabMenuItemId = tabBarController.currentTab
        val currentTab = currentTabMenuItemId?.let { ShpMainTab.of(it) }
        // The deeper variant of the icon applies only while DailyDeals is the current tab.
        val isShowDeeper = currentTab == ShpMainTab.DailyDeals
        ShpNightTimeSalesUtils.switchTabIcon(
            bottomNavigation = binding.bottomNavView,
            isShow = ShpDataCacheManager.getInstance().hasNightTimeSalesData(),
            isInDailyDealsTab = isShowDeeper
        )
    }

    /**
     * When no delegate is configured, these report true, meaning already displayed.
     */
    fun isExtraNavigationItemTutorialDisplayed() = ShpEnvironment.config.extraNavigationItemTutorialDelegate?.isExtraNavigationItemTutorialDisplayed() ?: true

    fun isExtraNavigationItemHintDisplayed() = ShpEnvironment.config.extraNavigationItemHintDelegate?.isExtraNavigationItemHintDisplayed() ?: true

    fun showExtraNavItemTutorial() {
        ShpEnvironment.config.extraNavigationItemTutorialDelegate?.showExtraNavigationItemTutorial(binding.extraNavigationItemPlaceholder, null)
    }

    fun showExtraNavItemHint() {
        ShpEnvironment.config.extraNavigationItemHintDelegate?.showExtraNavigationItemHint(window, binding.extraNavigationItemPlaceholder)
    }

    override fun pushFragment(fragment: ShpFragment, isDeepLinkMode: Boolean, needSignIn: Boolean) {
        navigationController.pushFragment(this, fragment, isDeepLinkMode, needSignIn)
    }

    /**
     * The VVIP status is rechecked only for a logged-in user and only after the stored recheck
     * timestamp has passed.
     */
    private fun isNeedToCheckVVIPStatus() = ShpAccountManager.getInstance().isLogin && System.currentTimeMillis() > ShpPreferenceUtils.recheckVVIPStatusTimestamp

    companion object {
        /**
         * Cold-start tasks wait 2500 ms after onCreate; warm-start tasks wait 1000 ms after each
         * onResume.
         */
        private const val DEFAULT_COLD_START_DELAY = 2500L
        private const val DEFAULT_WARM_START_DELAY = 1000L
        private const val TAG = "ECShoppingActivity"

        /**
         * Starts this activity with a fade in and fade out transition.
         */
        fun open(activity: Activity) {
            activity.startActivity(
                Intent(activity, ECShoppingActivity::class.java),
                ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out)
                    .toBundle()
            )
        }
    }
}
