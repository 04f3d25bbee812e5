/*
 * Shows the user's bid listings as three swipeable pages (bidding, won, lost), each a
 * BidListingListFragment made by the nested PagerAdapter and linked to a TabLayout. The first two
 * tabs carry badges whose counts come from ECNotificationStorage and whose visibility follows
 * ECNotificationManager red-dot flags. Pushed notifications arrive through onNotify and refresh
 * those badges. Selecting or reselecting a tab clears its badge, flag and stored new marks, and
 * reselecting also refreshes the page. The subscription and tab listener are set up in
 * onViewCreated and removed in onDestroyView before the binding is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ECConstants.BidListingType
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddedListingMainBinding
import com.yahoo.mobile.client.android.ecauction.database.ECNotificationStorage
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager
import com.yahoo.mobile.client.android.ecauction.notification.ECNotificationManager.NotificationSubscriber
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import java.lang.ref.WeakReference

class ECBiddedListingMainFragment : ECBaseFragment(), NotificationSubscriber,
    TabLayout.OnTabSelectedListener {

    companion object {
        // Create this entry page
        fun newInstance() = ECBiddedListingMainFragment()
        /**
         * The type set here is read once in onViewCreated to choose the starting page: WON opens
         * page 1, LOST page 2, and any other value stays on page 0.
         */
        fun newInstance(type: BidListingType) = ECBiddedListingMainFragment().apply {
            this.initBidListingType = type
        }
    }

    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding: AucFragmentBiddedListingMainBinding
        get() = _binding!!

    private var _binding: AucFragmentBiddedListingMainBinding? = null
    private var pagerAdapter: PagerAdapter? = null
    private var initBidListingType: BidListingType = BidListingType.BID

    override fun getTitle() = string(R.string.auc_myauction_management_bidded_listing)

    override fun getNotificationTypeFilter(): List<NotificationType> {
        return listOf(
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
            NotificationType.BIDDING_BUYER_WON
        )
    }

    override fun logScreen() {
        super.logScreen()
        // Indices follow the tab order fixed by the PagerAdapter titles (0 bidding, 1 won, 2
        // lost); any other index logs only the base screen.
        when (binding.viewPager.currentItem) {
            0 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_BID)
            1 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_WIN)
            2 -> FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_BIDDING_LOST)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        hideActionBarElevation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBiddedListingMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view lifecycle is passed so the child pages follow this fragment's view rather than
        // the fragment itself.
        pagerAdapter =
            PagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, this)
        binding.viewPager.apply {
            // With three pages, a limit of 2 keeps every page alive from any position, so
            // getFragmentAt can usually find the page being reselected.
            offscreenPageLimit = 2
            adapter = pagerAdapter
        }
        binding.tabLayout.addOnTabSelectedListener(this)
        // For each tab the mediator sets the title and, on pages 0 and 1 only, a badge holding the
        // stored count of new notifications; page 2 gets no badge.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            pagerAdapter?.let {
                tab.setText(it.getPagerTitleResId(position))
            }

            if (position == 0) {
                val number = getNewBidNotificationNumber(
                    type = BidListingType.BID
                )
                updateBadge(tab, number)
            }

            if (position == 1) {
                val number = getNewBidNotificationNumber(
                    type = BidListingType.WON
                )
                updateBadge(tab, number)
            }
        }.attach()

        // This runs after the mediator, so the red-dot flags decide badge visibility: a badge with
        // a positive count stays hidden when its flag is not set.
        updateNotificationStatus()
        ECNotificationManager.subscribe(this)

        // The mediator selects the tab that matches the page, so this also fires onTabSelected,
        // which logs the screen and clears the won tab's badge.
        if (BidListingType.WON == initBidListingType) {
            binding.viewPager.currentItem = 1
        }

        if (BidListingType.LOST == initBidListingType) {
            binding.viewPager.currentItem = 2
        }
    }

    /**
     * With maxCharacterCount 2 the Material badge shows at most one digit plus "+", so a count of
     * 12 appears as "9+"; zero or negative counts hide it.
     */
    private fun updateBadge(tab: TabLayout.Tab, number: Int) {
        tab.getOrCreateBadge().apply {
            maxCharacterCount = 2
            this.number = number
            isVisible = (number > 0)
        }
    }

    private fun getNewBidNotificationNumber(type: BidListingType): Int {
        return ECNotificationStorage
            .getNewBiddedListingsNotificationNum(type, 100)
    }


    /**
     * Unsubscribing comes first so onNotify cannot reach the binding after it is nulled, and every
     * binding access here has to come before _binding = null.
     */
    override fun onDestroyView() {
        ECNotificationManager.unSubscribe(this)
        binding.tabLayout.removeOnTabSelectedListener(this)
        binding.viewPager.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Each branch re-reads the stored count and forces the badge visible. Any type outside the won
     * case, including unexpected ones, updates the bidding tab.
     */
    override fun onNotify(type: NotificationType, model: NotificationModel): Boolean {
        when (type) {
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED -> {
                getTabBadge(0)?.apply {
                    number = getNewBidNotificationNumber(BidListingType.BID)
                    isVisible = true
                }
            }

            NotificationType.BIDDING_BUYER_WON -> {
                getTabBadge(1)?.apply {
                    number = getNewBidNotificationNumber(BidListingType.WON)
                    isVisible = true
                }
            }

            else -> {
                getTabBadge(0)?.apply {
                    number = getNewBidNotificationNumber(BidListingType.BID)
                    isVisible = true
                }
            }
        }
        return false
    }

    /**
     * The badge is cleared and the flags re-read before the page is refreshed; if the weak
     * reference is empty or the page was never created, no refresh happens.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        when (tab.position) {
            0 -> removeRedDot(BidListingType.BID)
            1 -> removeRedDot(BidListingType.WON)
            2 -> {}
        }
        updateNotificationStatus()
        pagerAdapter?.getFragmentAt(tab.position)?.onRefresh()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = Unit

    /**
     * Page 2 has no badge, so there is nothing to clear for it.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        logScreen()
        when (tab.position) {
            0 -> removeRedDot(BidListingType.BID)
            1 -> removeRedDot(BidListingType.WON)
            2 -> {}
        }
    }

    /**
     * Returns null when no tab exists at that position; otherwise it creates the badge on first
     * use, so calling it for any tab gives that tab a badge.
     */
    private fun getTabBadge(position: Int): BadgeDrawable? {
        return binding.tabLayout.getTabAt(position)?.getOrCreateBadge()
    }

    /**
     * Work happens only while the badge is visible, so repeat selections do not rewrite storage.
     * Flag 64 pairs with tab 0 and 128 with tab 1, the same pairing updateNotificationStatus uses.
     */
    private fun removeRedDot(type: BidListingType) {
        when (type) {
            BidListingType.BID -> getTabBadge(0)?.apply {
                if (isVisible) {
                    ECNotificationManager
                        .removeRedDotFlag(64)
                    unmarkTypedNotifications(BidListingType.BID)
                    isVisible = false
                }
            }
            BidListingType.WON -> getTabBadge(1)?.apply {
                if (isVisible) {
                    ECNotificationManager
                        .removeRedDotFlag(128)
                    unmarkTypedNotifications(BidListingType.WON)
                    isVisible = false
                }
            }
            else -> {}
        }
    }

    private fun unmarkTypedNotifications(type: BidListingType) {
        ECNotificationStorage.unmarkAllNewBiddedListingsNotifications(type)
    }

    /**
     * Changes visibility only and leaves the badge numbers as they were; tab 2 is never touched.
     */
    override fun updateNotificationStatus() {
        getTabBadge(0)?.apply {
            isVisible =
                ECNotificationManager
                    .isNeedToShowRedDot(64)
        }

        getTabBadge(1)?.apply {
            isVisible =
                ECNotificationManager
                    .isNeedToShowRedDot(128)
        }
    }

    /**
     * A nested, not inner, class, so it reaches the host only through the parentFragment passed
     * in, which it hands to each page it creates.
     */
    class PagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle,
        private val parentFragment: ECBiddedListingMainFragment
    ) : FragmentStateAdapter(fm, lifecycle) {

        /**
         * Pages are held by weak reference and keyed by position, so this map does not keep alive
         * pages that FragmentStateAdapter has removed.
         */
        private val fragments: SparseArrayCompat<WeakReference<BidListingListFragment>> =
            SparseArrayCompat()
        /**
         * The order of this array sets both the tab order and the item count of three.
         */
        private val titles =
            intArrayOf(
                BidListingType.BID.descResId, BidListingType.WON.descResId,
                BidListingType.LOST.descResId
            )

        /**
         * getItemCount limits requests to positions 0 to 2; any other position falls back to a
         * bidding page. Re-creating a page replaces its entry in the map.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> BidListingListFragment.newInstance(
                    type = ECConstants.BidListingType.BID
                )
                1 -> BidListingListFragment.newInstance(type = ECConstants.BidListingType.WON)
                2 -> {
                    BidListingListFragment.newInstance(
                        type = ECConstants.BidListingType.LOST
                    )
                }
                else -> {
                    BidListingListFragment.newInstance(
                        type = ECConstants.BidListingType.BID
                    )
                }
            }.also { fragment ->
                fragment.setParentFragment(parentFragment)
                fragments.put(position, WeakReference(fragment))
            }
        }


        fun getFragmentAt(position: Int): BidListingListFragment? =
            fragments.get(position)?.get()

        override fun getItemCount(): Int = titles.size

        @StringRes
        fun getPagerTitleResId(position: Int): Int {
            // Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException.
            return titles[position]
        }
    }
}
