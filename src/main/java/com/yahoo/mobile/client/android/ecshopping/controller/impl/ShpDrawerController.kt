/*
 * Wires a navigation drawer to its host activity. A drawer toggle is tied to the toolbar, and a
 * menu click handler routes each item to a fragment push, an activity start or a dialog. Each time
 * the drawer opens while logged in, the redeem item's title is refreshed. initializeDrawerLayout
 * must run first, because it creates the toggle and looks up the redeem menu item that the refresh
 * writes to; syncState and notifyConfigurationChanged do nothing until it has run. The lock mode
 * set by setDrawerLayoutSwipeEnabled also limits what toggleDrawerLayout may do.
 */
package com.yahoo.mobile.client.android.ecshopping.controller.impl

import android.app.ActivityManager
import android.content.Intent
import android.content.res.Configuration
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingPreferenceActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ShpCreditsActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpTestDeepLinkFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountRedeemFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ShpDrawerController(
    private val activity: FragmentActivity,
    private val drawerLayout: DrawerLayout,
    private val navigationView: NavigationView,
    private val toolbar: Toolbar,
    private val navigationController: NavigationController
) {
    /**
     * Holds the latest redeem refresh so that the next drawer open can cancel it before launching
     * another.
     */
    private var getMyAccountRedeemJob: Job? = null

    /**
     * Set only in initializeDrawerLayout, so it is assigned before the toggle created there can
     * fire the refresh that reads it.
     */
    private lateinit var navViewRedeemMenuItem: MenuItem
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Always returns true, so the navigation view treats every tap as handled. Login-gated items
     * and the items skipped during a monkey run return before the drawer is closed. Every other
     * path, including unknown ids, ends by closing the start drawer.
     */
    private fun handleClickNavigationItem(menuItemId: Int): Boolean {
        // A tap on an activity that is no longer valid still counts as handled, but nothing is
        // opened and the drawer stays as it is.
        if (activity.isValid().not()) return true

        val accountManager = ShpAccountManager.instance
        // Read once per tap; every gated branch below checks this one snapshot.
        val isLogin = accountManager.isLogin

        when (menuItemId) {
            R.id.nav_my_account_redeem -> {
                // Redeem, notifications, orders, recently browsed and wishlist all share this
                // gate: a logged-out user gets the login prompt and the drawer stays open.
                if (isLogin.not()) {
                    accountManager.askUserLogin(activity)
                    return true
                }
                val fragment = ShpMyAccountRedeemFragment.newInstance()
                navigationController.pushChildFragment(fragment)
            }
            R.id.nav_notification -> {
                if (isLogin.not()) {
                    accountManager.askUserLogin(activity)
                    return true
                }
                val fragment = ShpNotificationCenterFragment.newInstance()
                navigationController.pushChildFragment(fragment)
            }
            R.id.nav_order_status -> {
                if (isLogin.not()) {
                    accountManager.askUserLogin(activity)
                    return true
                }
                val fragment = ShpMyAccountOrderListFragment.newInstance()
                navigationController.pushChildFragment(fragment)
            }
            R.id.nav_recently_browsed -> {
                if (isLogin.not()) {
                    accountManager.askUserLogin(activity)
                    return true
                }
                // Recently browsed and wishlist use the same fragment class with different
                // arguments, and both go through pushFragment rather than pushChildFragment.
                val fragment = ShpMyFootPrintsFragment.newInstance(2)
                navigationController.pushFragment(activity, fragment, false, true)
            }
            R.id.nav_wishlist -> {
                if (isLogin.not()) {
                    accountManager.askUserLogin(activity)
                    return true
                }
                val fragment = ShpMyFootPrintsFragment.newInstance(0)
                navigationController.pushFragment(activity, fragment, false, true)
            }
            R.id.nav_settings -> {
                val intent = Intent(activity, ECShoppingPreferenceActivity::class.java)
                activity.startActivity(intent)
            }
            R.id.nav_send_feedback -> {
                // isUserAMonkey is true while an automated monkey test drives the UI; feedback,
                // sharing, store and tool items do nothing then and leave the drawer open.
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                ShpShareManager.sendFeedbackEmail(this.activity)
            }
            R.id.nav_share_this_app -> {
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                ShpShareManager.shareThisApp(activity)
            }
            R.id.nav_rate_this_app -> {
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                ShpAppLauncher.launchAppStore(activity, "com.yahoo.mobile.client.android.ecshopping")
                // The rated flag is set as soon as the store launch call returns, whether or not a
                // rating is left.
                ShpPreferenceUtils.setIsRated(true)
            }
            R.id.nav_footer -> {
                // Opens a dialog of links instead of navigating; the drawer then closes behind the
                // dialog.
                showDrawerFooterDialog()
            }
            //devtool
            R.id.nav_enginner_mode -> {
                // These four items are made visible only in debug or dogfood builds, by
                // initializeDrawerLayout.
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                DevtoolProvider.startShoppingEngineerModePreferenceActivity(activity)
            }
            R.id.nav_test_deep_link -> {
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                navigationController.pushChildFragment(ShpTestDeepLinkFragment(), 0, 0)
            }
            R.id.nav_test_web -> {
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                navigationController.pushChildFragment(
                    ShpWebPageFragment.newInstance("file:///android_asset/shopping/debugtest.html"), 0, 0
                )
            }
            R.id.nav_design_tools -> {
                if (ActivityManager.isUserAMonkey()) {
                    return true
                }
                DevtoolProvider.startShoppingDesignToolActivity(activity, R.style.Theme_ECShopping_Main)
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Both legal screens come from the same LegalInformation builder and differ only in the code
     * passed to build.
     */
    private fun openPrivacyPolicyScreen() {
        val intent = LegalInformation.IntentBuilder().build(activity, 101)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    private fun openTermOfServiceScreen() {
        val intent = LegalInformation.IntentBuilder().build(activity, 100)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * Each dialog row index matches its position in linkItems, so reordering the array needs the
     * same change in the when branches. Rows 2 and 3 also reuse the chosen label as the web page
     * title.
     */
    private fun showDrawerFooterDialog() {
        val linkItems = arrayOf(
            string(R.string.shp_terms),
            string(R.string.shp_privacy),
            string(R.string.shp_about_shopping),
            string(R.string.shp_shopping_notice),
            string(R.string.shp_credits)
        )
        MaterialAlertDialogBuilder(activity)
            .setItems(linkItems) { _, which ->
                if (activity.isValid().not()) {
                    return@setItems
                } else if (ActivityManager.isUserAMonkey()) {
                    return@setItems
                }
                when (which) {
                    0 -> {
                        openTermOfServiceScreen()
                    }
                    1 -> {
                        openPrivacyPolicyScreen()
                    }
                    2 -> {
                        navigationController.pushChildFragment(
                            ShpWebPageFragment.newInstance("https://help.example/kb/shopping-mall-web/SLN35119.html", linkItems[which].toString(), false)
                        )
                    }
                    3 -> {
                        navigationController.pushChildFragment(
                            ShpWebPageFragment.newInstance("https://help.example/kb/shopping-mall-web/sln29061.html", linkItems[which].toString(), false)
                        )
                    }
                    4 -> {
                        // Credits open in their own activity with a fade-in and fade-out, and the
                        // local asset page is passed in the url extra.
                        val intent = Intent(activity, ShpCreditsActivity::class.java).apply {
                            putExtra("url", "file:///android_asset/credits.html")
                        }
                        val options = ActivityOptionsCompat.makeCustomAnimation(
                            activity, android.R.anim.fade_in, android.R.anim.fade_out
                        )
                        activity.startActivity(intent, options.toBundle())
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Fetches the redeem total once and writes it into the redeem item's title, or restores the
     * plain redeem label on failure. The job runs in the activity's lifecycle scope.
     */
    private fun startGetMyAccountRedeemDataTask() {
        getMyAccountRedeemJob?.cancel()
        getMyAccountRedeemJob = activity.lifecycleScope.launch {
            val result: kotlin.Result<ShpMyAccountRedeemData> = runCatching {
                // first() takes only the first value the flow emits; any exception is captured in
                // result rather than thrown from the coroutine.
                ShpShoppingClient.instance.getMyAccountRedeemData().first()
            }
            if (result.isSuccess) {
                val redeemData = result.getOrThrow()
                // Negative totals are clamped, so -3 is shown as 0, while 1500 passes unchanged to
                // the comma formatter.
                val totalRedeemNumber = redeemData.totalRedeem.coerceAtLeast(0)
                navViewRedeemMenuItem.title = string(
                    R.string.shp_redeem_total_available_amount_text,
                    ShpStringUtils.getNumberStringWithComma(totalRedeemNumber)
                )
            }
            if (result.isFailure) {
                navViewRedeemMenuItem.setTitle(R.string.shp_redeem)
            }
        }
    }

    fun initializeDrawerLayout() {
        // The toggle links the toolbar's navigation button to the drawer; the two string ids serve
        // as its open and close accessibility descriptions.
        drawerToggle = object : ActionBarDrawerToggle(activity, drawerLayout, toolbar, android.R.string.ok, android.R.string.cancel) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Refreshed on every open, but only when logged in; a logged-out user keeps
                // whatever title the item already had.
                if (ShpAccountManager.instance.isLogin) {
                    startGetMyAccountRedeemDataTask()
                }
                // The sidebar screen view is logged on every open, logged in or not.
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_SIDEBAR,
                    ShpScreenParams()
                )
            }
        }
        drawerLayout.addDrawerListener(drawerToggle!!)

        navigationView.setNavigationItemSelectedListener { menuItem ->
            handleClickNavigationItem(menuItem.itemId)
        }
        navViewRedeemMenuItem = navigationView.menu.findItem(R.id.nav_my_account_redeem)

        // This branch only switches developer items on; other builds keep the visibility the menu
        // declares.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            navigationView.menu.findItem(R.id.nav_enginner_mode)?.setVisible(true)
            navigationView.menu.findItem(R.id.nav_test_deep_link)?.setVisible(true)
            navigationView.menu.findItem(R.id.nav_test_web)?.setVisible(true)
            navigationView.menu.findItem(R.id.nav_design_tools)?.setVisible(true)
        }
    }

    /**
     * Lets the toggle redraw its indicator after a configuration change; it is a no-op before
     * initializeDrawerLayout.
     */
    fun notifyConfigurationChanged(newConfig: Configuration) {
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    /**
     * Affects only the start drawer. LOCKED_CLOSED blocks swiping and also stops
     * toggleDrawerLayout from opening the drawer.
     */
    fun setDrawerLayoutSwipeEnabled(enabled: Boolean) {
        val lockMode = if (enabled) {
            DrawerLayout.LOCK_MODE_UNLOCKED
        } else {
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        }

        drawerLayout.setDrawerLockMode(lockMode, GravityCompat.START)
    }

    /**
     * Matches the toolbar indicator to the drawer's current state; it is a no-op before
     * initializeDrawerLayout.
     */
    fun syncState() {
        drawerToggle?.syncState()
    }

    fun toggleDrawerLayout() {

        // Trace: visible and unlocked closes the drawer, and hidden and unlocked opens it. Locked
        // closed never opens. Visible and locked open falls through to openDrawer, so the drawer
        // stays open.
        val lockMode = drawerLayout.getDrawerLockMode(GravityCompat.START)
        if (drawerLayout.isDrawerVisible(GravityCompat.START)
            && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN
        ) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }
}
