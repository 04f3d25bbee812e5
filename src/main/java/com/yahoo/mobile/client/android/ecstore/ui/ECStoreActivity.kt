/*
 * Hosts the store's main screen. It inflates the view binding in onCreate and builds most
 * controllers lazily over that binding, so the first use of any binding-backed controller must
 * come after onCreate. Lifecycle callbacks, intents, menu events and login changes are forwarded
 * to those controllers. A configuration change that differs from the recorded baseline restarts
 * the activity. Prefetching and cookie refresh are posted to the handler controller's handler
 * instead of running inline in onCreate.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoActionBarController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoActivityResultControllerImpl
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoDeepLinkController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoDrawerController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoHeartAnimationControllerImpl
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoInAppUpdateController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoMaintenanceController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoPipController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoSearchViewController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoSwitchPropertyRewardController
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoTabBarController
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityStoreBinding
import com.yahoo.mobile.client.android.ecstore.coverpage.StoCoverPageManager
import com.yahoo.mobile.client.android.ecstore.error.DefaultErrorObserver
import com.yahoo.mobile.client.android.ecstore.live.StoLivePromotionController
import com.yahoo.mobile.client.android.ecstore.live.StoLivePromotionRepository
import com.yahoo.mobile.client.android.ecstore.mbox.StoMboxManager
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.navigation.StoBackHandlers
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderWorker
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabBarExtraItemInitializer
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabBarInitializer
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.restartActivity
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMainDrawerViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMainViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.handler.DefaultHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.intent.SwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultBackHandler
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.hockey.YahooCheckUpdateTaskAdaptor
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars
import kotlinx.coroutines.launch

/**
 * Takes its navigation, action bar, tab bar, search, drawer, deep link, property switch and live
 * promotion controllers from this class as overrides, so code that works through StoBaseActivity
 * reaches these instances.
 */
class ECStoreActivity : StoBaseActivity() {

    companion object {
        private const val TAG = "ECStoreActivity"
    }

    /**
     * Set only in onCreate; the binding getter unwraps it and throws if it is read before then.
     */
    private var _binding: StoActivityStoreBinding? = null

    /**
     * Listens for errors only between onStart and onStop, and shows them against the content
     * container.
     */
    private val errorObserver = DefaultErrorObserver()

    /**
     * Baseline for onConfigurationChanged. onResume refreshes it with a copy, so later changes to
     * resources.configuration do not move it.
     */
    private var currentConfiguration: Configuration? = null

    private val viewModel by viewModels<StoMainViewModel>()

    private val drawerViewModel by viewModels<StoMainDrawerViewModel>()

    /**
     * The lambda delays reading the binding until the controller asks for the bottom navigation,
     * so building this from the init block does not touch the unset binding.
     */
    private val inAppUpdateController by lazy {
        StoInAppUpdateController(this) { binding.bottomNavigation }
    }

    private val defaultNavigationController: DefaultNavigationController by lazy {
        // Hosts tab fragments in the android.R.id.tabcontent container; navigationController below
        // exposes this same instance.
        DefaultNavigationController(this, android.R.id.tabcontent)
    }

    override val navigationController: NavigationController
        get() = defaultNavigationController

    override val actionBarController: StoActionBarController by lazy {
        // Needs searchViewController, so the first access to the action bar controller also builds
        // the search view controller.
        StoActionBarController(this, binding.appBar, binding.toolbarWithSearchBox.toolbar, binding.toolbarWithSearchBox.searchBox, searchViewController)
    }

    override val tabBarController: StoTabBarController by lazy {
        StoTabBarController(this, navigationController, binding.bottomNavigation, binding.footerGroup)
    }

    override val searchViewController: StoSearchViewController by lazy {
        StoSearchViewController(this, navigationController, handlerController, binding.toolbarWithSearchBox.searchBox)
    }

    private val activityResultControllerImpl = StoActivityResultControllerImpl(this)

    override fun getActivityResultController() = activityResultControllerImpl

    override val handlerController: DefaultHandlerController by lazy {
        DefaultHandlerController(this)
    }

    private val heartAnimationControllerImpl: StoHeartAnimationControllerImpl by lazy {
        StoHeartAnimationControllerImpl(this, binding.bottomNavigation)
    }

    override fun getHeartAnimationController(): StoHeartAnimationControllerImpl = heartAnimationControllerImpl

    private val drawerControllerImpl: StoDrawerController by lazy {
        StoDrawerController(this, binding.drawer, binding.navView, binding.toolbarWithSearchBox.toolbar, drawerViewModel, navigationController)
    }

    override fun getDrawerController(): StoDrawerController = drawerControllerImpl

    override val deepLinkController: StoDeepLinkController by lazy {
        StoDeepLinkController(this, lifecycleDetector)
    }

    override val switchIntentController: SwitchIntentController by lazy {
        // The reward controller's first argument is true only when the host property is Store.
        // Both the reward controller and the SwitchIntentController get the same
        // propertySwitchDelegate from the config.
        SwitchIntentController(
            StoSwitchPropertyRewardController(
                ECSuperEnvironment.hostProperty == ECSuperProperty.Store,
                StoEnvironment.config.propertySwitchDelegate,
                lifecycleScope,
                StoEnvironment.config.mixPropertyClientDelegate,
                activity = this
            ),
            StoEnvironment.config.propertySwitchDelegate
        )
    }

    private val backHandler by lazy {
        // onBackPressed passes each back press to these interceptors and falls back to the system
        // handler only when none of them consumes it.
        DefaultBackHandler(listOf(
            StoBackHandlers.MixedAppInterceptor(this),
            StoBackHandlers.TopFragmentInterceptor(this),
            StoBackHandlers.HomeTabInterceptor(this, tabBarController),
            StoBackHandlers.LifecycleInterceptor(this),
            StoBackHandlers.TabFragmentInterceptor(this)
        ))
    }

    private val maintenanceController = StoMaintenanceController(this)

    override val pipController: PipController = StoPipController(this)

    /**
     * Built eagerly at construction. Reading navigationController here forces the lazy
     * DefaultNavigationController into existence before onCreate.
     */
    override val livePromotionController = StoLivePromotionController(
        this,
        StoEnvironment.config.livePromotionPreferenceDelegate,
        StoLivePromotionRepository(),
        pipController,
        StoEnvironment.config.liveStreamController,
        navigationController
    )

    init {
        // Show at most one reminder; the favorite tab one waits for the property switch notification
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted only runs this block once the lifecycle reaches STARTED, which is
            // after onCreate has set the binding, so these binding reads do not throw.
            if (ReminderManager.displayAtExtraNavigationTutorial(binding.extraNavigationItemPlaceholder, this@ECStoreActivity)) {
                return@launchWhenStarted
            }
            if (ReminderManager.displayAtExtraNavigationHint(window, binding.extraNavigationItemPlaceholder)) {
                return@launchWhenStarted
            }
            // Suspends only when neither extra navigation reminder was shown, and the favorite tab
            // reminder appears after it resumes.
            switchIntentController.awaitSwitchedNotification()
            ReminderManager.displayAtFavoriteTab(this@ECStoreActivity, binding.bottomNavigation)
        }
        // Both controllers are attached during construction, before onCreate runs.
        inAppUpdateController.attach()
        maintenanceController.attach()
    }

    private fun onColdStart() {
        // Runs ten seconds after onCreate, so the activity may already be finishing. In that case
        // isValid() fails and nothing is prefetched.
        if (!isValid()) return
        lifecycleScope.launchWhenCreated {
            try {
                // Prefetch
                ECStoreClient.getSubCategories("0", fromCache = false)
                

                // Prefetch cover page
                StoCoverPageManager.refresh()
            } catch (err: Throwable) {
                // Prefetch failures are printed and swallowed, so a network error here never
                // reaches the user.
                err.printStackTrace()
            }
        }
    }

    private fun trackUserDevice() {
        // Only logged-in users are logged. The call runs in lifecycleScope, so it is cancelled if
        // the activity is destroyed first.
        if (StoAccountManager.getInstance().isLogin()) {
            lifecycleScope.launch {
                ECStoreClient.insertYDHTLog()
            }
        }
    }

    override fun onBackPressed() {
        // Recorded before the interceptors run, so every back press appears in the event history,
        // including ones an interceptor consumes.
        FlurryTracker.addEventHistory("onBackPressed", null)

        if (!backHandler.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The drawer is told about every change, even when the diff below turns out to be zero and
        // no restart follows.
        drawerController.notifyConfigurationChanged(newConfig)

        if (currentConfiguration == null) {
            // If onResume has not recorded a baseline yet, the current resources configuration is
            // used.
            currentConfiguration = resources.configuration
        }
        // diff returns a bit mask of the fields that differ. Zero means nothing changed, and any
        // other value restarts the activity. For example, a change in orientation alone gives a
        // non-zero mask and causes a restart.
        val diff = newConfig.diff(currentConfiguration)
        currentConfiguration = newConfig

        if (diff == 0) {
            return
        }
        this.restartActivity()
    }

    override fun onCreate(bundle: Bundle?) {
        // Passes null instead of the received bundle, so the superclass does not restore fragments
        // from saved state. The saved state is still handed to onRestoreInstanceState, which
        // resets the tab.
        super.onCreate(null)

        window.setAppearanceLightNavigationBars(true)

        shouldCheckGDPRByDefault = false

        ColdStartTracker.mainActivityCreateStart()

        window.setBackgroundDrawable(null)

        // Inflated before any lazy controller that reads binding is touched below; moving this
        // later would make those controllers throw.
        _binding = StoActivityStoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        trackUserDevice()

        // The drawer controller reads the toolbar from the binding, so this must follow
        // setContentView.
        drawerController.initializeDrawerLayout()
        setSupportActionBar(binding.toolbarWithSearchBox.toolbar)

        // View initialization
        actionBarController.initialize()
        // searchViewController already exists, because initializing the action bar controller
        // built it.
        searchViewController.setupSearchBox()

        // System bar padding
        binding.toolbarWithSearchBox.toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
        binding.bottomNavigation.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)

        // Tabs are built first, and the extra item is then added beside them using the placeholder
        // view. The init block's reminders later anchor to that same placeholder.
        StoTabBarInitializer(this, binding.bottomNavigation).initTabs()
        StoTabBarExtraItemInitializer(this, binding.bottomNavigation, binding.extraNavigationItemPlaceholder).initTabExtraItem()

        FlurryTracker.sendBucketInfoToFlurry()

        ReminderWorker.scheduleAllReminders(this)

        // The delay is 10 * 1000 ms, that is 10 seconds after creation.
        handlerController.handler.postDelayed({ onColdStart() }, 10 * 1000)

        lifecycle.addObserver(AccountTrapHandler(this))

        handlerController.handler.post {
            // Refresh cookies only if needed
            if (null == intent || Intent.ACTION_VIEW != intent.action) {
                StoAccountManager.getInstance().refreshCookiesIfExpiredAsync()
            }
        }

        // Called on create and again in onNewIntent, so a property switch is handled whether the
        // activity is new or reused.
        switchIntentController.processPropertySwitchedIntent(
            intent,
            binding.contentContainer,
            isFirstTimeLaunch = PreferenceUtils.isFirstTimeLaunch
        )

        deepLinkController.onCreate(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        searchViewController.onCreateOptionsMenu(menu, menuInflater)
        return true
    }

    override fun onDestroy() {
        // The current tab fragment is cleared before all fragments are removed, and both happen
        // before super.onDestroy.
        defaultNavigationController.setCurrentTabFragment(null)
        defaultNavigationController.removeAllFragments()
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The drawer layout gets the key first; the activity sees it only when the drawer does not
        // consume it.
        if (binding.drawer.onKeyUp(keyCode, event)) {
            return true
        }

        return super.onKeyUp(keyCode, event)
    }

    override fun onLoggedIn() {
        if (!isValid()) return

        // A tab requested before login is applied once and then cleared, so a later login does not
        // switch to it again.
        tabBarController.tabToBeSet?.let { position ->
            tabBarController.changeTab(position)
            tabBarController.tabToBeSet = null
        }

        StoCollectionManager.getCartCollection().refresh()

        viewModel.importFromTempStoreCollectionIfRequired()
    }

    override fun onLoggedOut(forced: Boolean) {
        if (!isValid()) return

        // Users on the cart or account tab are moved to the discovery stream before those tab
        // fragments are removed.
        if (!tabBarController.currentTab.isNullOrEmpty() && (tabBarController.currentTab == StoMainTab.ShoppingCart.tabId || tabBarController.currentTab == StoMainTab.MyAccount.tabId)) {
            runOnUiThread { tabBarController.changeTab(StoMainTab.DiscoveryStream) }
        }

        // The cart refresh and the removal of both tab fragments run on the UI thread whatever
        // thread called onLoggedOut.
        runOnUiThread {
            StoCollectionManager.getCartCollection().refresh()
            // De-allocate UI resources
            defaultNavigationController.removeTabFragment(StoMainTab.ShoppingCart.tabId)
            defaultNavigationController.removeTabFragment(StoMainTab.MyAccount.tabId)
        }
    }

    override fun onLoginCancelled() {
        if (!isValid()) return
        // Dropping the pending tab means a later successful login will not jump to it.
        tabBarController.tabToBeSet = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see this one rather than the launch
        // intent.
        setIntent(intent)
        switchIntentController.processPropertySwitchedIntent(
            intent,
            binding.contentContainer,
            isFirstTimeLaunch = PreferenceUtils.isFirstTimeLaunch
        )

        deepLinkController.onNewIntent(intent)

        // Unlike onCreate, the cookie refresh here is not skipped for ACTION_VIEW intents.
        StoAccountManager.getInstance().refreshCookiesIfExpiredAsync()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (searchViewController.onOptionsItemSelected(item)) return true
        if (item.itemId == android.R.id.home) {
            val currentFragmentController = defaultNavigationController.currentTabFragmentController

            // When the current tab can pop a fragment or content, the home button acts as back.
            // Otherwise it toggles the drawer. Each path logs its own tracking events.
            if (currentFragmentController != null && (currentFragmentController.canPopFragment() || currentFragmentController.canPopContent())) {
                onBackPressed()
                YI13NTracker.logEvent("tap_back", ECEventParams("header", "back", null, null, null, 0, 0, null))
                val flurryParams = ECFlurryParams()
                flurryParams.setScreenNameStr(FlurryTracker.lastScreenName)
                FlurryTracker.logFlurryEvent("header_back_click", flurryParams)
            } else {
                // QA builds skip the drawer toggle but still log the sidebar events below.
                if (ECSuperEnvironment.buildType.isNotQa()) {
                    // toggle drawer
                    drawerController.toggleDrawerLayout()
                }

                YI13NTracker.logEvent("tap_sidebar", ECEventParams("header", "sidebar", null, null, null, 0, 0, null))
                val flurryParams = ECFlurryParams()
                flurryParams.setScreenNameStr(FlurryTracker.lastScreenName)
                FlurryTracker.logFlurryEvent("header_sidebar_click", flurryParams)
            }

            // The home item is always consumed here, whichever branch ran.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        StoSessionManager.notifyActivityPause()
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        // Runs after onCreate has finished, when the drawer layout is set up and the action bar is
        // attached.
        drawerController.syncState()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // A null menu skips the search controller, but the call is still passed to the superclass.
        menu?.let {
            searchViewController.onPrepareOptionsMenu(menu)
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Every restore lands on the discovery stream tab. The tab saved before recreation is not
        // restored.
        tabBarController.changeTab(StoMainTab.DiscoveryStream)
    }

    override fun onResume() {
        super.onResume()
        // A copy is stored, so the baseline stays fixed even if resources.configuration changes
        // later.
        currentConfiguration = Configuration(resources.configuration)
        // The previous launch time is kept in the application before being overwritten with now.
        // For example, a stored value of 1000 becomes sPreviousAppLaunchTime, and the preference
        // becomes the current millisecond time.
        ECStoreApplication.sPreviousAppLaunchTime = PreferenceUtils.previousAppLaunchTime
        PreferenceUtils.previousAppLaunchTime = System.currentTimeMillis()

        StoSessionManager.notifyActivityResume()
        
        ColdStartTracker.logColdStartNoContentTime()

        StoMboxManager.updateNotSeenMessageCount()

        // The intro opens on every resume while isFirstTimeLaunch stays true.
        if (PreferenceUtils.isFirstTimeLaunch) {
            startActivity(StoStoreIntroActivity.createIntent(this))
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        deepLinkController.onResumeFragments()
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopReceiveError in onStop, so errors are only shown while the activity is
        // visible.
        errorObserver.startReceiveError(binding.contentContainer)
        YahooCheckUpdateTaskAdaptor.checkForUpdates(this, false)
    }

    override fun onStop() {
        // Stopped before super.onStop, mirroring the start after super.onStart.
        errorObserver.stopReceiveError()
        super.onStop()
    }

    /**
     * Throws a NullPointerException if read before onCreate sets _binding, which is why the lazy
     * controllers that use it must not be touched earlier.
     */
    val binding: StoActivityStoreBinding
        get() = _binding!!

    // Defers the invalidation to a later pass of the decor view's message queue
    override fun supportInvalidateOptionsMenu() {
        window.decorView.post {
            // The rebuild runs in a later message, after the currently executing code has
            // finished.
            super.supportInvalidateOptionsMenu()
        }
    }
}
