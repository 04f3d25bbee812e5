/*
 * Wires a navigation drawer to the toolbar, logs each time it opens, and runs the action for a
 * tapped menu item only after the drawer has finished closing. Selecting an item stores its id in
 * clickedNavigationItemId and closes the drawer. The toggle's onDrawerClosed then passes that id
 * to handleClickNavigationItem and resets it to -1. initializeDrawerLayout creates the toggle, so
 * syncState and notifyConfigurationChanged do nothing before it runs, and a lifecycle observer
 * detaches the toggle when the activity is destroyed.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.navigation.NavigationView
import com.yahoo.mobile.client.android.ecstore.controller.StoController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPreferenceActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoCommonWebPageFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoTermsAndPrivacyDialogFragment
import com.yahoo.mobile.client.android.ecstore.util.StoIntentUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMainDrawerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoDrawerController(
    private val activity: FragmentActivity,
    private val drawerLayout: DrawerLayout,
    private val navigationView: NavigationView,
    private val toolbar: Toolbar,
    private val drawerViewModel: StoMainDrawerViewModel,
    private val navigationController: NavigationController,
) {

    /**
     * Stays null until initializeDrawerLayout runs; every use goes through a null-safe call except
     * the listener registration right after it is created.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Holds the id tapped while the drawer was open, or -1 when nothing is pending; -1 matches
     * none of the menu ids checked, so closing with no tap does nothing.
     */
    private var clickedNavigationItemId = -1

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // If initializeDrawerLayout never ran, the toggle is null and no listener is
                // removed.
                drawerToggle?.let { drawerLayout.removeDrawerListener(it) }
            }
        })
    }

    /**
     * Each branch opens its target first and then logs tracking events. Some branches stop early:
     * merchants when no ads value has loaded, FAQ in QA builds, and debug settings when no
     * navigation controller or fragment is available. Ids not listed here, including -1, fall
     * through with no effect.
     */
    private fun handleClickNavigationItem(itemId: Int) {
        if (itemId == R.id.nav_about_merchants) {
            // Without a loaded ads value there is no link to open, so the tap is dropped and
            // nothing is tracked.
            val sidebarAds = drawerViewModel.sidebarAdsLiveData.value ?: return
            val fragment = StoCommonWebPageFragment.newInstance(sidebarAds.link)
            navigationController.pushChildFragment(fragment)

            FlurryTracker.logFlurryEvent(
                "sidebar_options_click",
                ECFlurryParams().apply { setLinkName("merchants") }
            )
        } else if (itemId == R.id.nav_settings) {
            activity.startActivity(Intent(activity, StoPreferenceActivity::class.java))
            FlurryTracker.logFlurryEvent(
                "sidebar_options_click",
                ECFlurryParams().apply { setLinkName("setting") }
            )
        } else if (itemId == R.id.nav_faq) {
            // QA builds return before opening the help page or logging either event.
            if (ECSuperEnvironment.buildType.isQa()) {
                return
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.yahoo.com/kb/index?locale=zh_TW&page=product&y=PROD_SUPERMALL_ANDROID"))
            activity.startActivity(intent)
            YI13NTracker.logEvent("tap", ECEventParams(
                "sidebar", "faq"))

            FlurryTracker.logFlurryEvent(
                "sidebar_options_click",
                ECFlurryParams().apply { setLinkName("faq") }
            )
        } else if (itemId == R.id.nav_share_app) {
            StoIntentUtils.shareThisApp(activity)
            YI13NTracker.logEvent("tap", ECEventParams(
                "sidebar", "share"))

            FlurryTracker.logFlurryEvent(
                "sidebar_options_click",
                ECFlurryParams().apply { setLinkName("share") }
            )
        } else if (itemId == R.id.nav_rate_app) {
            StoIntentUtils.rateThisApp(activity)
            FlurryTracker.logFlurryEvent(
                "sidebar_options_click",
                ECFlurryParams().apply { setLinkName("rating") }
            )
        } else if (itemId == R.id.nav_engineer_mode) {
            // The developer tool items start their screens without any tracking.
            DevtoolProvider.startStoreEngineerModePreferenceActivity(activity, R.style.Theme_ECStore)
        } else if (itemId == R.id.nav_debug_settings) {
            // Looks up the controller from the activity, shadowing the constructor field within
            // this branch, and returns if none is found.
            val navigationController = activity.findNavigationController() ?: return
            val fragment =
                DevtoolProvider.createStoreDeveloperSettingFragment() ?: return
            navigationController.pushChildFragment(fragment)
        } else if (itemId == R.id.nav_footer) {
            val fragment = StoTermsAndPrivacyDialogFragment()
            // The localized terms-and-privacy title doubles as the fragment tag.
            fragment.show(activity.supportFragmentManager, string(R.string.sto_sidebar_item_terms_and_privacy))
        }
    }

    /**
     * Builds the toggle, wires item selection, hides or locks parts of the drawer by build type,
     * and starts loading the sidebar ads.
     */
    fun initializeDrawerLayout() {

        //setting drawer toggle
        navigationView.itemIconTintList = null

        drawerToggle = object : ActionBarDrawerToggle(activity,
            drawerLayout,
            toolbar,
            0,
            0) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                YI13NTracker.logScreen(YI13NTracker.SCREENNAME_SIDEBAR, ECScreenParams(null, null, null))
                FlurryTracker.logFlurryEvent(
                    "common_sidebar_display",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_SIDEBAR)
                )
            }

            override fun onDrawerClosed(drawerView: View) {
                // Runs the pending action before resetting the id, so a later close by swipe or
                // toggle cannot repeat it.
                handleClickNavigationItem(clickedNavigationItemId)
                clickedNavigationItemId = -1
                super.onDrawerClosed(drawerView)
            }
        }
        drawerLayout.addDrawerListener(drawerToggle!!)

        val merchantMenuItem = navigationView.menu.findItem(R.id.nav_about_merchants)
        // Colors the merchant item using its current menu title until an ads value supplies a new
        // one.
        ViewUtils.setMenuItemTitle(merchantMenuItem, merchantMenuItem.title.toString(), R.color.sto_menu_item_text_red)

        navigationView.setNavigationItemSelectedListener { menuItem ->
            clickedNavigationItemId = menuItem.itemId
            // The action itself waits for onDrawerClosed rather than running here.
            drawerLayout.closeDrawer(GravityCompat.START)
            true
        }

        if (ECSuperEnvironment.buildType.isRelease()) {
            // Release builds drop the developer tool group from the menu.
            navigationView.menu.removeGroup(R.id.nav_group_developer_tool)
        }

        if (ECSuperEnvironment.buildType.isQa()) {
            // With the drawer locked closed, neither swipes nor toggleDrawerLayout can open it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        // Observing with the activity as owner ties updates to its lifecycle; each new ads value
        // retitles the merchant item.
        drawerViewModel.sidebarAdsLiveData.observe(activity) { sidebarAds ->
            ViewUtils.setMenuItemTitle(merchantMenuItem, sidebarAds.title, R.color.sto_menu_item_text_red)
        }

        // The request starts after the observer is attached, so its result reaches the menu.
        drawerViewModel.getSidebarAds()
    }

    /**
     * Closes a visible drawer unless it is locked open, otherwise opens it unless it is locked
     * closed. For example, in a QA build the hidden drawer is locked closed, so neither branch
     * runs.
     */
    fun toggleDrawerLayout() {
        val drawerLockMode = drawerLayout.getDrawerLockMode(GravityCompat.START)
        if (drawerLayout.isDrawerVisible(GravityCompat.START) && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Registers a one-shot listener; if the drawer is already open, the action waits for the next
     * open.
     */
    fun doOnNextDrawerOpen(action: () -> Unit) {
        drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                action()
                // Removing itself after the first call keeps the action from running again on
                // later opens.
                drawerLayout.removeDrawerListener(this)
            }
        })
    }

    fun notifyConfigurationChanged(newConfig: Configuration) {
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    fun syncState() {
        drawerToggle?.syncState()
    }
}

/**
 * Returns the controller only for activities implementing StoController; any other activity gives
 * null.
 */
fun FragmentActivity.findDrawerController(): StoDrawerController? = if (this is StoController) drawerController else null
