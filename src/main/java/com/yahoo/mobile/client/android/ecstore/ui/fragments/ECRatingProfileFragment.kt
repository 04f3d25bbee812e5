/*
 * Shows a user's rating profile: a collapsing header with level, nickname, avatar and three counts
 * above a tab pager of recent orders, public reviews and badges. onViewCreated builds the tab list
 * and wires the pager, the tabs and the app bar listener to this fragment, then starts an async
 * trophy profile task. The task reports back through onTaskCompleted, which fills the header and
 * stores the nickname as the title. Collapsing the app bar sets the action bar text alpha in the
 * host activity. The task is cancelled in onDestroy.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRatingProfileBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.tasks.ECAsyncTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetMyTrophyProfileTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetTrophyProfileTask
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * One object serves as tab listener, task callback and app bar offset listener, so each of those
 * callbacks reads the same binding and adapter.
 */
class ECRatingProfileFragment : ECFragment(),
    TabLayout.OnTabSelectedListener,
    OnTaskCompletedListener<ECTrophyProfile?>,
    AppBarLayout.OnOffsetChangedListener {

    companion object {
        fun newInstance() = ECRatingProfileFragment()

        /**
         * A non-empty ecid means another user's profile: the RecentOrders tab is dropped and
         * GetTrophyProfileTask is used instead of GetMyTrophyProfileTask.
         */
        fun newInstance(ecid: String) = ECRatingProfileFragment().apply {
            arguments = bundleOf(
                    "ecid" to ecid
            )
        }

        /**
         * The tab is read back with getSerializable in onViewCreated and passed to bringTo.
         */
        fun newInstance(defaultTab: ECConstants.ECMyReviewTab) = ECRatingProfileFragment().apply {
            arguments = bundleOf(
                    "defaultTab" to defaultTab
            )
        }
    }

    private var _binding: StoFragmentRatingProfileBinding? = null
    /**
     * Throws if read before onCreateView has inflated the binding.
     */
    private val binding get() = _binding!!

    /**
     * Set in onViewCreated, so bringTo and notifyLogScreen throw if called before the view exists.
     */
    private lateinit var tabAdapter: ReviewAndRatingTabAdapter
    private var targetEcid: String? = null
    /**
     * Kept so onDestroy can cancel a task still running.
     */
    private var trophyTask: ECAsyncTask<Void, Void, ECTrophyProfile>? = null
    private var profileTitle: String = ""

    private fun notifyLogScreen() {
        // FragmentStateAdapter tags pages "f" plus the item id, which by default is the position.
        // Until the current page is attached, the lookup returns null and nothing is logged.
        val fragment = tabAdapter.findFragment(binding.viewPager.currentItem)
        if (fragment is ECFragment) {
            fragment.logScreenFromContainer()
        }
    }

    private fun setActionBarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /**
     * The enum ordinal is used directly as the page index. With an ecid there are two pages, so
     * ordinal 2 is ignored because 2 is not less than itemCount 2.
     */
    fun bringTo(tab: ECConstants.ECMyReviewTab?) {
        if (tab == null) return
        val ordinal = tab.ordinal
        val itemCount = tabAdapter.itemCount
        if (ordinal >= 0 && itemCount > ordinal) {
            binding.viewPager.setCurrentItem(ordinal)
        }
    }

    override val title: String get() = profileTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        arguments?.let { targetEcid = it.getString("ecid", null) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentRatingProfileBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        trophyTask?.let {
            it.cancel(true)
            trophyTask = null
        }
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            notifyLogScreen()
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        (activity as? StoRatingProfileActivity)?.let {
            val totalScrollRange = appBarLayout.totalScrollRange
            // Example with totalScrollRange 200: offset 0 (expanded) gives 255 - 255 = 0, offset
            // -100 gives 255 - 127 = 128, and offset -200 (collapsed) gives 255. The text fades in
            // as the bar collapses, and coerceIn keeps the result within 0..255.
            val alpha = (255 - (verticalOffset + totalScrollRange) * 255 / totalScrollRange).coerceIn(0, 255)
            it.setActionBarTextAlpha(alpha)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The pager is moved first, so notifyLogScreen finds the newly selected page.
        binding.viewPager.setCurrentItem(tab.position)
        notifyLogScreen()
    }

    /**
     * The adapter must be set before bringTo runs, because bringTo checks the adapter's itemCount.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recent orders are only shown on the user's own profile (no target ecid)
        val reviews = arrayOf(
                ReviewAndRatingTab.RecentOrders.takeIf { targetEcid.isNullOrEmpty() },
                ReviewAndRatingTab.PublicReviews,
                ReviewAndRatingTab.Badges
        ).filterNotNull()

        // The same reviews list feeds the adapter and the mediator, so a tab's label and its page
        // come from the same position.
        tabAdapter = ReviewAndRatingTabAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, reviews, targetEcid)
        binding.viewPager.adapter = tabAdapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = reviews[position].title
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(this)

        // profileTitle is still empty here unless an earlier task result set it.
        setActionBarTitle(profileTitle)
        arguments?.takeIf { it.containsKey("defaultTab") }
                ?.let { bringTo(it.getSerializable("defaultTab") as ECConstants.ECMyReviewTab) }

        binding.userStateReview.titleTextview.setText(R.string.sto_rating)
        binding.userStateLike.titleTextview.setText(R.string.sto_like)
        binding.userStatePhoto.titleTextview.setText(R.string.sto_photo)

        binding.ratingProfileLevelTagContainer.setOnClickListener {
            FlurryTracker.logFlurryEvent("myreview_options_click", ECFlurryParams().apply { linkName = "level" })
            this.findNavigationController()?.pushChildFragment(
                    ECLevelsDescriptionFragment.newInstance(),
                    R.anim.sto_enter,
                    R.anim.sto_exit
            )
        }

        binding.ratingProfileAppbarLayout.addOnOffsetChangedListener(this)

        // Both branches report to onTaskCompleted. The task runs on the thread pool executor, not
        // the serial default.
        trophyTask = if (targetEcid.isNullOrEmpty()) {
            GetMyTrophyProfileTask(false, this)
        } else {
            GetTrophyProfileTask(targetEcid, this)
        }.apply { executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR) }
    }

    override fun onTaskCompleted(trophyProfile: ECTrophyProfile?) {
        // Nothing is updated when the result is null or isValid fails.
        if (isValid() && trophyProfile != null) {

            // level is formatted into the sto_trophy_profile_level string.
            binding.levelTag.text = getString(R.string.sto_trophy_profile_level, trophyProfile.level)

            trophyProfile.profile?.let {
                binding.userProfileNameTextview.text = it.nickname
                binding.userAvatar.load(it.profileImageUrl)
                // A null nickname is stored as an empty title. The title is stored so that
                // getTitle and later setActionBarTitle calls reuse it.
                profileTitle = it.nickname ?: ""
                setActionBarTitle(profileTitle)
            }

            for (stat in trophyProfile.stats ?: emptyList()) {
                // Counts of 1000 or more are truncated to thousands by integer division: 999 shows
                // "999", 1500 shows "1k" and 12345 shows "12k". A null count throws at the first
                // !!.
                val countText = if (stat.count!! < 1000) stat.count.toString() else String.format("%dk", stat.count!! / 1000)
                // Only ids 1, 4 and 3 are shown. Stats with any other id are skipped.
                when (stat.id) {
                    1 -> binding.userStateReview.contentTextview.text = countText
                    4 -> binding.userStateLike.contentTextview.text = countText
                    3 -> binding.userStatePhoto.contentTextview.text = countText
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Unused
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Unused
    }

    /**
     * The declaration order is the page order, and bringTo matches positions against it.
     */
    private enum class ReviewAndRatingTab {
        RecentOrders,
        PublicReviews,
        Badges;

        /**
         * The title is resolved from resources on each read and is used as the tab label by the
         * mediator.
         */
        val title: String
            get() = when (this) {
                RecentOrders -> string(R.string.sto_recent_order)
                PublicReviews -> string(R.string.sto_public_reviews)
                Badges -> string(R.string.sto_badge)
            }
    }

    private class ReviewAndRatingTabAdapter(
            private val fragmentManager: FragmentManager,
            lifecycle: Lifecycle,
            private val tabs: List<ReviewAndRatingTab>,
            private val ecid: String?
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * ecid goes to the public reviews and badges pages. Recent orders takes no id because that
         * tab only exists on the user's own profile.
         */
        override fun createFragment(position: Int): Fragment = when (tabs[position]) {
            ReviewAndRatingTab.RecentOrders -> ECRecentOrderListFragment.newInstance()
            ReviewAndRatingTab.PublicReviews -> ECPublicReviewsFragment.newInstance(ecid)
            ReviewAndRatingTab.Badges -> ECBadgeListFragment.newInstance(ecid)
        }

        /**
         * The count follows the filtered list: three tabs on the user's own profile, two when an
         * ecid is given.
         */
        override fun getItemCount(): Int = tabs.size

        fun findFragment(position: Int): Fragment? = fragmentManager.findFragmentByTag("f$position")
    }
}
