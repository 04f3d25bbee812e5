/*
 * Connects the auction screen's search bar to navigation by turning search submissions and
 * custom-page actions from the base search view controller into pushed result fragments or deep
 * links. The constructor adds a lifecycle observer that listens for auction events only between
 * onStart and onStop, so a storage permission grant for image search can open the image search
 * dialog. setupSearchBox wires the visible search box and, based on a feature flag, shows either
 * the price comparison button or the image search view. A tap on the notification center menu item
 * is logged and then depends on login state.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withCreated
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucImageSearchContainerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucNotificationCenterFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchBoothResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchPriceCompareFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchPromotionResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultPagerFragment
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.search.AucSearchBoothConditionWrapper
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.search.SearchPropertyConditionData
import com.yahoo.mobile.client.android.libs.ecmix.searchview.DefaultSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSearchViewStatus
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

class AucSearchViewControllerImpl(
    private val activity: FragmentActivity,
    private val actionBarController: ActionBarController,
    private val navigationController: NavigationController,
    private val searchBox: View,
    private val priceComparisonButton: View,
    private val imageSearchView: View
) : DefaultSearchViewController(
    activity,
    ECSuperProperty.Auction,
    R.menu.auc_menu_auction_activity,
    R.id.menu_search,
    R.id.menu_notification_center
) {

    init {
        // The observer keeps a reference to onEvent, so events delivered while the activity is
        // started call back into this controller; it is added once, when the controller is
        // constructed.
        activity.lifecycle.addObserver(AucEventLifecycleObserver(::onEvent))
    }

    private fun openNotificationCenter() {
        FlurryTracker.logEvent(
            "common_mbox_click",
            ECEventParams().setCurrentScreenName()
        )
        val accountManager = AucAccountManager.getInstance()
        // A logged-out user gets the login prompt instead, and no fragment is pushed.
        if (accountManager.isLogin()) {
            val fragment = AucNotificationCenterFragment.newInstance()
            // The new fragment's hashCode is used as its tag, so each opened instance gets its own
            // tag; it is pushed in Add mode with the auction enter, exit and pop animations.
            navigationController.pushChildFragment(
                fragment,
                R.anim.auc_enter,
                R.anim.auc_exit,
                R.anim.auc_pop_enter,
                R.anim.auc_pop_exit,
                fragment.hashCode().toString(),
                FragmentPushMode.Add
            )
        } else {
            accountManager.askUserLogin(activity)
        }
    }

    /**
     * Only the notification center id is consumed; every other item returns false and is left for
     * other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_notification_center -> {
                openNotificationCenter()
                true
            }
            else -> false
        }
    }

    override fun onSearchProducts(condition: MNCSearchConditionData, enableAnimation: Boolean) {
        // The wrapped result is what the fragment receives, while the unwrapped condition's
        // hasSeller decides which fragment type is built.
        val result = SearchConditionDataHelper.wrapWithDefaultSetting(condition)

        // A search with a seller gets AucSearchResultFragment; any other search gets the pager
        // fragment.
        val fragment = if (condition.hasSeller) {
            AucSearchResultFragment.newInstance(result)
        } else {
            AucSearchResultPagerFragment.newInstance(result)
        }
        navigationController.pushChildFragment(fragment)
        // The voice-search flag is reset after each product search, whichever fragment was pushed.
        setIsPerformingVoiceSearch(false)
    }

    override fun onSearchViewStatusChanged(status: MNCSearchViewStatus) {
        super.onSearchViewStatusChanged(status)
        // Only the Editing status logs the search click, but the home button is hidden on every
        // status change.
        if (status == MNCSearchViewStatus.Editing) {
            FlurryTracker.logEvent(
                "common_search_click",
                ECEventParams().setCurrentScreenName()
            )
        }
        actionBarController.applyChanges {
            homeButtonVisible = false
        }
    }

    /**
     * The branches are checked in order by runtime type, and an unmatched type opens nothing. The
     * voice-search flag is still reset at the end.
     */
    override fun onShowCustomPage(actionData: Any) {
        if (actionData is MNCPartnerSearchConditionData) {
            // When isShowPriceCompareTabOnly is true, only the price compare fragment is shown.
            // Otherwise the pager receives the partner condition data.
            val fragment = if (isShowPriceCompareTabOnly) {
                AucSearchPriceCompareFragment.newInstance(actionData)
            } else {
                AucSearchResultPagerFragment.newInstance(actionData)
            }
            navigationController.pushChildFragment(fragment)
        } else if (actionData is AucSearchBoothConditionWrapper) {
            val conditionData = actionData.searchConditionData
            val fragment = AucSearchBoothResultFragment.newInstance(conditionData)
            navigationController.pushChildFragment(fragment)
        } else if (actionData is SearchPropertyConditionData) {
            activity.runDeepLink(actionData.searchKeywordUrl)
        } else if (actionData is MNCSeller) {
            val fragment = AucBoothFragment.newInstance(actionData.id)
            // A seller opens its booth through a deep-link runnable that wraps the booth fragment
            // built from the seller id, rather than through a direct push.
            activity.runDeepLink(AucBasicDeepLinkRunnable(activity, fragment, true, true))
        } else if (actionData is MNCPromotion) {
            // A promotion with a null url passes an empty string to runDeepLink.
            activity.runDeepLink(actionData.url ?: "")
        } else if (actionData is MNCPromotionsConditionData) {
            navigationController.pushChildFragment(
                AucSearchPromotionResultFragment.newInstance(actionData)
            )
        }
        setIsPerformingVoiceSearch(false)
    }

    private fun onEvent(event: AucEvent) {
        // Only the storage permission grant for AI search is acted on; all other events fall
        // through the when without effect.
        when (event) {
            is AucEvent.RequestPermissionOk.StorageForAiSearch -> {
                showImageSearch()
            }
        }
    }

    override fun setSearchBoxVisible(isVisible: Boolean) {
        this.searchBox.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setupSearchBox() {
        // Clicks go through the throttle wrapper, and a tap expands the search view.
        searchBox.throttle.setOnClickListener {
            setSearchViewExpand(true)
        }

        val enableImageSearch = FeatureControlUtils.isEnableImageSearch

        // The flag makes the two views exclusive: with image search on, only the image search view
        // is visible, otherwise only the price comparison button.
        priceComparisonButton.visibility = if (!enableImageSearch) View.VISIBLE else View.GONE
        imageSearchView.visibility = if (enableImageSearch) View.VISIBLE else View.GONE
        imageSearchView.throttle.setOnClickListener {
            // If the permission check fails, this click opens nothing; showImageSearch can also be
            // reached from onEvent when the storage permission event arrives.
            if (PermissionUtils.hasImagePickerPermissionForAiImageSearch(activity)) {
                showImageSearch()
            }
        }
    }

    private fun showImageSearch() {
        // The flag is checked again because the onEvent path calls this method without going
        // through the visible view.
        if (!FeatureControlUtils.isEnableImageSearch) return
        // Launching in the activity's lifecycleScope ties the coroutine to the activity's
        // lifecycle.
        activity.lifecycleScope.launch {
            // Wait until the activity is at least CREATED before showing the dialog
            activity.withCreated { }
            val fragment = AucImageSearchContainerFragment.newInstance()
            // The dialog is shown with a null tag.
            fragment.show(activity.supportFragmentManager, null)
        }
    }

    /**
     * Scopes the event subscription to the started state of the lifecycle it observes.
     */
    private class AucEventLifecycleObserver(
        val onEvent: (AucEvent) -> Unit
    ) : DefaultLifecycleObserver {

        /**
         * Holds the subscriptions: onStart adds one and onStop clears the collection, so each
         * start is paired with a stop.
         */
        private val eventJob = CompositeJob()

        override fun onStart(owner: LifecycleOwner) {
            // The subscription runs in the owner's lifecycleScope, and events are forwarded to the
            // onEvent callback.
            eventJob += AucEventManager.observe(onEvent, owner.lifecycleScope)
        }

        override fun onStop(owner: LifecycleOwner) {
            eventJob.clear()
        }
    }

}
