/*
 * Hosts three bid-listing pages (Bidding, WonBid, LostBid) in a ViewPager with a TabLayout, and
 * keeps red-dot badges on the first two tabs in step with ECNotificationManager and
 * ECNotificationStorage. onViewCreated builds the pager adapter, attaches the tabs with count
 * badges, applies the stored red-dot flags, subscribes for notifications and opens the tab chosen
 * at construction. Incoming notifications raise the badge on tab 0 or 1 with the stored
 * new-listing count, while selecting or reselecting those tabs clears the flag and unmarks the
 * stored notifications. onDestroyView unsubscribes and drops the listener and adapter before it
 * releases the binding.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.paging.ExperimentalPagingApi
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddedListingMainBinding
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucBiddedListingMainFragment : AucFragment(),
    TabLayout.OnTabSelectedListener,
    ECNotificationManager.NotificationSubscriber {
    companion object {
        fun newInstance() = AucBiddedListingMainFragment()
        fun newInstance(biddingStatus: AucBiddingStatus) : AucBiddedListingMainFragment {
            val fragment = AucBiddedListingMainFragment()
            // Only this factory changes the starting tab; newInstance() keeps the default Bidding,
            // so the pager opens on page 0.
            fragment.initBiddingStatus = biddingStatus
            return fragment
        }
    }

    private var _binding: AucFragmentBiddedListingMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window checkNotNull throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)

    private var fragmentStateAdapter: ECSuperFragmentStateAdapter? = null

    private var initBiddingStatus: AucBiddingStatus = AucBiddingStatus.Bidding

    /**
     * The getter ignores anything assigned and always resolves the bidded-listing string resource;
     * the setter only forwards to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = string(R.string.auc_myauction_management_bidded_listing)

    /**
     * onNotify routes the first three types to tab 0 and BIDDING_BUYER_WON to tab 1.
     */
    override fun getNotificationTypeFilter(): List<NotificationType> = listOf(
        NotificationType.BIDDING_BUYER_OUT_BID,
        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
        NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
        NotificationType.BIDDING_BUYER_WON,
    )

    /**
     * Sets the badge to the count re-read from storage for the matching status, not a value from
     * model, and makes it visible; every branch returns false.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        when(type) {
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED -> {
                // getTabBadge yields null when the tab does not exist, so the update is skipped.
                val tab = getTabBadge(0)
                tab?.apply {
                    number = getNewBidNotificationNumber(AucBiddingStatus.Bidding)
                    isVisible = true
                }
            }
            NotificationType.BIDDING_BUYER_WON -> {
                val tab = getTabBadge(1)
                tab?.apply {
                    number = getNewBidNotificationNumber(AucBiddingStatus.WonBid)
                    isVisible = true
                }
            }
            else -> {
                val tab = getTabBadge(0)
                tab?.apply {
                    number = getNewBidNotificationNumber(AucBiddingStatus.Bidding)
                    isVisible = true
                }
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = AucFragmentBiddedListingMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Unsubscribing first matters: onNotify reaches the binding through getTabBadge, which
        // would throw once _binding is null.
        ECNotificationManager.unSubscribe(this)
        binding.tabLayout.removeOnTabSelectedListener(this)
        // Detaching the adapter releases the pages built for this view; clearing the field as well
        // means the next onViewCreated builds a fresh adapter.
        binding.viewPager.adapter = null
        fragmentStateAdapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Page index follows the tab order built in onViewCreated: 0 Bidding, 1 WonBid, 2 LostBid;
        // any other index logs nothing.
        when (binding.viewPager.currentItem) {
            0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_BID)
            1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_WIN)
            2 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_LOST)
        }
    }

    @ExperimentalPagingApi
    private fun addBidListingListFragment(
        dataAdapter: ECSuperFragmentStateAdapter,
        biddingStatus: AucBiddingStatus,
    ) {
        // The factory defers creation until the pager needs the page, and each new list fragment
        // gets this fragment as its parent.
        dataAdapter.addTab(
            title = string(biddingStatus.descResId),
            factory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment {
                    return AucBidListingListFragment.newInstance(biddingStatus).apply {
                        setParentFragment(this@AucBiddedListingMainFragment)
                    }
                }
            }
        )
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Use the existing adapter if there is one, otherwise build one with the three bidding tabs.
        val stateAdapter = this.fragmentStateAdapter
            ?: ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle).apply {
                addBidListingListFragment(this, AucBiddingStatus.Bidding)
                addBidListingListFragment(this, AucBiddingStatus.WonBid)
                addBidListingListFragment(this, AucBiddingStatus.LostBid)
            }
        // Kept so onTabReselected can look up the page fragment by position.
        this.fragmentStateAdapter = stateAdapter
        // With three pages, a limit of 2 keeps every page loaded whichever is shown, e.g. on page
        // 0 pages 1 and 2 stay alive.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = stateAdapter
        binding.tabLayout.addOnTabSelectedListener(this)
        // Runs once per tab position on attach; tabs 0 and 1 get count badges, tab 2 gets none.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = stateAdapter.getPageTitle(position)
            when (position) {
                0 -> { updateBadge(tab, getNewBidNotificationNumber(AucBiddingStatus.Bidding)) }
                1 -> { updateBadge(tab, getNewBidNotificationNumber(AucBiddingStatus.WonBid)) }
            }
        }.attach()
        // Called after attach so the tabs exist; it overrides the count-based visibility from
        // updateBadge with the manager's red-dot flags.
        updateNotificationStatus()
        ECNotificationManager.subscribe(this)

        // Moving currentItem away from 0 makes the mediator select that tab, which goes through
        // onTabSelected.
        when(initBiddingStatus) {
            AucBiddingStatus.Bidding -> {
                binding.viewPager.currentItem = 0
            }
            AucBiddingStatus.WonBid -> {
                binding.viewPager.currentItem = 1
            }
            AucBiddingStatus.LostBid -> {
                binding.viewPager.currentItem = 2
            }
            else -> {}
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        // Returning CONSUMED stops the insets from being passed further down after the superclass
        // has handled them.
        return WindowInsetsCompat.CONSUMED
    }

    private fun getNewBidNotificationNumber(type: AucBiddingStatus): Int {
        return ECNotificationStorage.getNewBidListingsNotificationNum(
            biddingStatus = type,
            countLimit = 100
        )
    }

    private fun getTabBadge(pos: Int): BadgeDrawable? {
        // orCreateBadge creates the badge on first use, so the result is null only when pos has no
        // tab.
        return binding.tabLayout.getTabAt(pos)?.orCreateBadge
    }
    /**
     * Acts only while the badge is visible, so selecting an already cleared tab again leaves the
     * flag and storage untouched. Tab 0 pairs with flag 64 and tab 1 with flag 128, the same flags
     * updateNotificationStatus reads.
     */
    private fun removeRedDot(type: AucBiddingStatus) {
        when (type) {
            AucBiddingStatus.Bidding -> {
                val tab = getTabBadge(0)
                if(tab?.isVisible == true) {
                    ECNotificationManager.removeRedDotFlag(64)
                    unmarkTypedNotifications(AucBiddingStatus.Bidding)
                    tab.isVisible = false
                }
            }
            AucBiddingStatus.WonBid -> {
                val tab = getTabBadge(1)
                if(tab?.isVisible == true) {
                    ECNotificationManager.removeRedDotFlag(128)
                    unmarkTypedNotifications(AucBiddingStatus.WonBid)
                    tab.isVisible = false
                }
            }
            else -> {
                // no action
            }
        }
    }

    /**
     * Changes visibility only; the numbers stay as last set by updateBadge or onNotify.
     */
    override fun updateNotificationStatus() {
        getTabBadge(0)?.apply {
            isVisible = ECNotificationManager.isNeedToShowRedDot(64)
        }
        getTabBadge(1)?.apply {
            isVisible = ECNotificationManager.isNeedToShowRedDot(128)
        }
    }

    private fun unmarkTypedNotifications(bidType: AucBiddingStatus) {
        ECNotificationStorage.unmarkAllNewBidListingsNotifications(bidType)
    }

    private fun updateBadge(tab: TabLayout.Tab, newBidNumber: Int) {
        tab.orCreateBadge.apply {
            // With a 2-character limit the badge shows one digit plus '+', so a count of 12
            // appears as 9+; a count of 0 hides it.
            maxCharacterCount = 2
            number = newBidNumber
            isVisible = newBidNumber > 0
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        performLogScreen("onTabSelected")
        val position = tab.position
        // Only tabs 0 and 1 carry red dots; selecting the LostBid tab clears nothing.
        when(position) {
            0 -> removeRedDot(AucBiddingStatus.Bidding)
            1 -> removeRedDot(AucBiddingStatus.WonBid)
            else -> { }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // not in use
    }

    @OptIn(ExperimentalPagingApi::class)
    override fun onTabReselected(tab: TabLayout.Tab) {
        val position = tab.position
        when(position) {
            0 -> removeRedDot(AucBiddingStatus.Bidding)
            1 -> removeRedDot(AucBiddingStatus.WonBid)
            else -> { }
        }
        // Re-reads both flags so both dots reflect any change made by removeRedDot.
        updateNotificationStatus()
        // refresh current fragment
        val fragment = fragmentStateAdapter?.findFragment(position) as? AucBidListingListFragment
            ?: return
        // Reached only when the adapter holds an AucBidListingListFragment at this position;
        // otherwise the elvis above has already returned.
        fragment.onRefresh()
    }
}
