/*
 * Wires a menu's search action view and notification-center badge to the activity, then forwards
 * searches to subclasses. The flow starts in onCreateOptionsMenu: it inflates the menu, then
 * setupSearchView attaches listeners to the ECSuperSearchView and copies the search condition from
 * the top ECSuperFragment. After that, setupNotificationCenter binds the badge and observes the
 * unseen-message count. Visibility and force-expand flags are kept in fields so they survive menu
 * re-creation. onPrepareOptionsMenu and onSearchViewStatusChanged apply them again. Search
 * requests from the view reach the abstract onSearchProducts and onShowCustomPage.
 */
package com.yahoo.mobile.client.android.libs.ecmix.searchview

import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.MenuRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.mbox.ECSuperMboxManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.view.MNCDefaultSearchHintFormatter
import com.yahoo.mobile.client.android.monocle.view.MNCSearchView
import java.lang.ref.WeakReference

/**
 * Subclasses decide what a search or custom page does; the menu resource must contain
 * searchMenuItemId, and notificationCenterItemId too when it is given.
 */
abstract class DefaultSearchViewController(
    private val activity: FragmentActivity,
    private val property: ECSuperProperty,
    @MenuRes
    private val menuId: Int,
    @IdRes
    private val searchMenuItemId: Int,
    @IdRes
    private val notificationCenterItemId: Int? = null
) : SearchViewController {

    /**
     * Kept apart from the view so a force request made before the menu exists is applied once
     * setupSearchView finds the view.
     */
    private var isForceSearchViewExpand: Boolean = false
    override var isPerformingVoiceSearch: Boolean = false
    override var isShowPriceCompareTabOnly: Boolean = false
    private var menu: Menu? = null
    private var notificationCenterMenuItem: MenuItem? = null
    /**
     * Badge count shown, without animation, until the unseen-count LiveData delivers its first
     * value.
     */
    private var notificationCenterNotSeenCount: Int = 0
    private var notificationMenuActionLayout: ECSuperMenuActionLayout? = null
    private var searchMenuItem: MenuItem? = null
    override var searchView: ECSuperSearchView? = null

    /**
     * Both visibility flags outlive any single Menu instance and are reapplied whenever items are
     * prepared or the search status changes.
     */
    private var isSearchMenuVisible = true
    private var isNotificationCenterMenuVisible = true
    /**
     * Held weakly so a finished fragment is not kept alive; enableSearchMenu compares it with the
     * current top fragment.
     */
    private var lastEnableSearchViewFragment = WeakReference<Fragment?>(null)

    /**
     * Fails with an IllegalStateException when an id is configured but the item or its
     * ECSuperMenuActionLayout action view is missing; with no id it does nothing.
     */
    private fun setupNotificationCenter(menu: Menu) {
        if (notificationCenterItemId != null) {
            val notificationCenterItem = menu.findItem(
                notificationCenterItemId
            ) ?: error(message = "Can't find notificationCenter menu item")
            notificationCenterMenuItem = notificationCenterItem
            notificationMenuActionLayout = notificationCenterItem.actionView as? ECSuperMenuActionLayout
            val badgeView = notificationMenuActionLayout
                ?: error(message = "Can't find ECSuperMenuActionLayout")

            badgeView.apply {
                // A throttled tap on the custom action view is routed to onOptionsItemSelected, as
                // if the menu item itself had been selected.
                this.throttle.setOnClickListener {
                    onOptionsItemSelected(notificationCenterItem)
                }
                setBadgeCount(notificationCenterNotSeenCount, false)
                ECSuperMboxManager
                    .getUnseenMessageCount(property)
                    .observe(activity) {
                        setBadgeCount(it, true)
                    }
            }
        }
    }

    private fun setupSearchView(menu: Menu) {
        // Stored before the early returns so status changes can still walk the menu items even
        // when no search view is present.
        this.menu = menu
        val searchItem = menu.findItem(searchMenuItemId) ?: return
        searchMenuItem = searchItem
        val searchView = searchItem.actionView as? ECSuperSearchView ?: return

        this.searchView = searchView
        // Applies the remembered force flag now that a view exists to receive it.
        forceSearchViewExpand(isForceSearchViewExpand)
        searchItem.isVisible = isSearchMenuVisible
        searchItem.setOnActionExpandListener(searchView)

        setDefaultSearchSuggestionFilter()
        setDefaultSearchSuggestionDataSource()

        // Losing focus collapses the action view unless it is forced open.
        searchView.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus && !searchView.isForceExpand) {
                    searchItem.collapseActionView()
                }
            }
        searchView.setOnBackListener(object : ECSuperSearchView.OnBackListener {
            override fun onBackPressed() {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        })
        setDefaultSearchPerformListener()

        searchView.setStatusListener(object :
            MNCSearchView.IMNCSearchViewStatusListener {
            override fun onStatusChanged(status: MNCSearchViewStatus) {
                onSearchViewStatusChanged(status = status)
            }
        })
        setDefaultSearchHintFormatter()

        // Copies the top fragment's condition and tracking params so the view matches the screen;
        // partner conditions get fragment-specific setup first.
        val currentFragment = activity.findNavigationController()?.topFragment
        if (currentFragment is ECSuperFragment) {
            val searchConditionData = currentFragment.searchConditionData
            if (searchConditionData is MNCPartnerSearchConditionData) {
                currentFragment.onSetupPartnerSearchView(searchView)
            }
            setSearchCondition(searchConditionData)
            setTrackingParams(currentFragment.searchTrackingParams)
        }
    }

    /**
     * Collapses only when visibility did not change and the top fragment differs from the last
     * caller. Example: fragment A calls enable(true), then B calls enable(true): the flag is
     * unchanged and A is not B, so it collapses unless forced. A second call from A does not
     * collapse. Without a navigation controller or tab fragment, nothing is recorded.
     */
    override fun enableSearchMenu(enable: Boolean) {
        val navigation = activity.findNavigationController() ?: return
        if (navigation.currentTabFragment == null) return

        val old = isSearchMenuVisible
        isSearchMenuVisible = enable
        (searchMenuItem as? MenuItem)?.isVisible = isSearchMenuVisible
        val currentFragment = navigation.topFragment

        if (old == isSearchMenuVisible &&
            (
                lastEnableSearchViewFragment.get() == null ||
                    lastEnableSearchViewFragment.get() != currentFragment
                )
        ) {
            // Recorded here as well because the early return below would skip the assignment at
            // the end.
            lastEnableSearchViewFragment = WeakReference(currentFragment)
            val searchView = searchView ?: return
            if (!searchView.isForceExpand) {
                searchMenuItem?.collapseActionView()
            }
        }
        lastEnableSearchViewFragment = WeakReference(currentFragment)
    }

    /**
     * The flag is stored even without a view and is applied later by setupSearchView.
     */
    override fun forceSearchViewExpand(isForce: Boolean) {
        isForceSearchViewExpand = isForce

        val searchView = searchView ?: return
        searchView.isForceExpand = isForce

        if (isForce) {
            searchMenuItem?.expandActionView()
        } else {
            searchMenuItem?.collapseActionView()
        }
    }

    override fun handleBackPressed(): Boolean {
        // Returns false when no search view exists, so the caller handles back itself.
        return searchView?.handleBackPressed() == true
    }

    /**
     * Subclasses must call this: inflation has to come first because both setup steps look items
     * up by id.
     */
    @CallSuper
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(menuId, menu)
        setupSearchView(menu = menu)
        setupNotificationCenter(menu = menu)
    }

    @CallSuper
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Re-applies stored flags to a possibly recreated menu; items not found yet stay
        // untouched.
        searchMenuItem?.isVisible = isSearchMenuVisible
        notificationCenterMenuItem?.isVisible = isNotificationCenterMenuVisible
    }

    // Can override in subclass
    @CallSuper
    protected open fun onSearchViewStatusChanged(status: MNCSearchViewStatus) {
        // While Editing every item is hidden. Otherwise items are shown, except that the search
        // and notification items follow their flags. Example: in a non-Editing status with
        // isSearchMenuVisible false, only the search item stays hidden.
        val menu = menu ?: return
        for (index in 0 until menu.size()) {
            menu.getItem(index).apply {
                val isSearchMenuItem = itemId == searchMenuItemId
                val isNotificationCenterMenuItem =
                    notificationCenterItemId != null && itemId == notificationCenterItemId
                isVisible = when {
                    isSearchMenuItem -> {
                        isSearchMenuVisible && status != MNCSearchViewStatus.Editing
                    }
                    isNotificationCenterMenuItem -> {
                        isNotificationCenterMenuVisible && status != MNCSearchViewStatus.Editing
                    }
                    else -> {
                        status != MNCSearchViewStatus.Editing
                    }
                }
            }
        }
    }

    /**
     * Caller-chosen animation, unlike searches started from the view, which always animate.
     */
    override fun performSearch(
        condition: MNCSearchConditionData,
        enableAnimation: Boolean
    ) {
        onSearchProducts(condition = condition, enableAnimation = enableAnimation)
    }

    override fun performVoiceSearch(data: Intent) {
        searchView?.performVoiceSearch(data)
    }

    protected abstract fun onSearchProducts(
        condition: MNCSearchConditionData,
        enableAnimation: Boolean
    )

    protected abstract fun onShowCustomPage(actionData: Any)

    override fun setDefaultSearchHintFormatter() {
        searchView?.setHintFormatter(
            object : MNCSearchView.IMNCSearchViewHintFormatter {
                override fun formatHint(conditionData: MNCConditionData): String? {
                    // Partner searches show a fixed price-comparison hint; every other condition
                    // uses the library's default formatting.
                    return if (conditionData is MNCPartnerSearchConditionData) {
                        string(R.string.ecsuper_search_price_hint)
                    } else {
                        MNCDefaultSearchHintFormatter.formatHint(conditionData)
                    }
                }
            }
        )
    }

    override fun setDefaultSearchPerformListener() {
        searchView?.setSearchPerformListener(
            object : MNCSearchView.IMNCSearchPerformListener {
                override fun showCustomPage(actionData: Any) {
                    onShowCustomPage(actionData = actionData)
                }

                override fun showSearchPage(condition: MNCSearchConditionData) {
                    onSearchProducts(condition = condition, enableAnimation = true)
                }
            }
        )
    }

    override fun setDefaultSearchSuggestionDataSource() {
        // The activity is the lifecycle owner for suggestion loading.
        searchView?.setupDefaultSearchSuggestionDataSource(lifecycleOwner = activity)
    }

    override fun setDefaultSearchSuggestionFilter() {
        searchView?.setSearchSuggestionFilter(null)
    }

    override fun resetMenuItemThemeStyle() {
        // do nothing
    }

    /**
     * Only records the flag; no view is touched.
     */
    override fun setIsPerformingVoiceSearch(isPerforming: Boolean) {
        isPerformingVoiceSearch = isPerforming
    }

    override fun setNotificationCenterBadgeCount(count: Int, anim: Boolean) {
        // Ignored until setupNotificationCenter has found the action layout.
        notificationMenuActionLayout?.setBadgeCount(count, anim)
    }

    /**
     * The flag is stored so later menu preparation and status changes keep this choice.
     */
    override fun setNotificationCenterMenuItemVisible(visible: Boolean) {
        notificationCenterMenuItem?.isVisible = visible
        isNotificationCenterMenuVisible = visible
    }

    override fun setSearchBoxVisible(isVisible: Boolean) {
        // do nothing
    }

    override fun setSearchCondition(conditionData: MNCConditionData) {
        searchView?.setCurrentCondition(conditionData = conditionData)
    }

    override fun setSearchMenuItemVisible(visible: Boolean) {
        // Unlike enableSearchMenu, this leaves isSearchMenuVisible alone, so the next
        // onPrepareOptionsMenu restores the stored flag.
        getSearchMenuItem()?.isVisible = visible
    }

    override fun setSearchViewExpand(isExpand: Boolean) {
        // A forced expansion wins; requests are ignored until forceSearchViewExpand(false).
        if (isForceSearchViewExpand) return

        val searchMenuItem = getSearchMenuItem() ?: return
        if (isExpand) {
            searchMenuItem.expandActionView()
        } else {
            searchMenuItem.collapseActionView()
        }
    }

    override fun setSearchViewRightLabel(text: String?) {
        searchView?.setRightLabel(text)
    }

    override fun setTrackingParams(trackingParams: MNCTrackingParams) {
        // Like the other setters, this has no effect before setupSearchView has found a view.
        searchView?.setTrackingParams(trackingParams = trackingParams)
    }

    override fun setupSearchBox() {
        // do nothing
    }

    /**
     * Lets subclasses reach the item without exposing the backing field for writing.
     */
    protected fun getSearchMenuItem(): MenuItem? {
        return searchMenuItem
    }
}
