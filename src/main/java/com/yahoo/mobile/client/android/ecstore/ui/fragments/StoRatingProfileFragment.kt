/*
 * Shows a user's rating profile (a level tag, an avatar, a nickname and review, like and photo
 * counts) above a tab pager. The pager has public-review and badge pages, plus a recent-order page
 * when no target ecid is set. Arguments from newInstance travel unchanged to the tab adapter,
 * which hands each page the entries it needs. The activity-scoped view model supplies the target
 * ecid, a one-shot default tab and the trophy profile LiveData. The ecid picks the mode: an empty
 * ecid gives the private tabs, and a non-empty one adds the abuse/block menu. The profile observer
 * fills the header and the action bar title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentRatingProfileBinding
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoOrderRatingListViewModel
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRatingProfileViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The fragment of user's rating profile including:
 *  - Tabs of recent order, public reviews and badges
 *  - Show the following up data:
 *   - rating level
 *   - number of reviews, photos and likes
 */
class StoRatingProfileFragment :  StoFragment(),
                                  TabLayout.OnTabSelectedListener,
                                  AppBarLayout.OnOffsetChangedListener {
    /**
     * The tab type
     */
    private enum class ReviewAndRatingTab {
        // My recent order
        RecentOrders,
        // My public reviews
        PublicReviews,
        // My badges
        Badges;

        /**
         * Tab labels come from string resources on each read, so they are resolved when the
         * mediator asks for them, not stored.
         */
        val title: String
            get() = when (this) {
                RecentOrders -> string(R.string.sto_recent_order)
                PublicReviews -> string(R.string.sto_public_reviews)
                Badges -> string(R.string.sto_badge)
            }
    }

    companion object {
        /**
         * Argument keys written by newInstance and read back by StoReviewAndRatingTabAdapter; both
         * sides must use the same constants.
         */
        private const val ARGS_RECENT_ORDER_REPOSITORY_CLASSNAME = "recent_order_pository_class_name"
        private const val ARGS_PUBLIC_REVIEW_REPOSITORY_CLASSNAME = "public_review_repository_class_name"
        private const val ARGS_BADGE_REPOSITORY_CLASSNAME = "badge_repository_class_name"
        private const val ARGS_REPOSITORY_CONFIG = "order_rating_list_repository_config"

        // Ids of the trophy stats
        private const val STAT_REVIEW = 1
        /**
         * Stats whose id matches none of these three constants are skipped by onProfileLoaded.
         */
        private const val STAT_PHOTO = 3
        private const val STAT_LIKE = 4

        /**
         * Every parameter is optional. A null is still stored under its key, and the adapter then
         * reads it back as null.
         */
        fun newInstance(
            recentOrderRepositoryClassName: String? = null,
            publicReviewRepositoryClassName: String? = null,
            badgeRepositoryClassName: String? = null,
            config: StoOrderRatingListViewModel.RepositoryConfig? = null
        ): StoRatingProfileFragment {
            val bundle = bundleOf(
                ARGS_RECENT_ORDER_REPOSITORY_CLASSNAME to recentOrderRepositoryClassName,
                ARGS_PUBLIC_REVIEW_REPOSITORY_CLASSNAME to publicReviewRepositoryClassName,
                ARGS_BADGE_REPOSITORY_CLASSNAME to badgeRepositoryClassName,
                ARGS_REPOSITORY_CONFIG to config
            )
            return StoRatingProfileFragment().apply {
                arguments = bundle
            }
        }
    }

    private var _binding: StoFragmentRatingProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window checkNotNull throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Shared with the hosting activity, so targetEcid, defaultTab and trophyProfile outlive this
     * fragment's view.
     */
    internal val viewModel: StoRatingProfileViewModel by activityViewModels()

    // Adapter of the review & rating tabs.
    // Not include RecentOrders tab when it's the public mode.
    private lateinit var tabAdapter: StoReviewAndRatingTabAdapter

    /**
     * Stays empty until a profile with an avatar arrives. It is kept on the fragment instance, so
     * a recreated view reuses the last nickname.
     */
    private var title: String = ""

    /**
     * Added only in public mode. The more item is driven by a click listener on its action view
     * rather than by onMenuItemSelected.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.sto_menu_fragment_rating_profile, menu)

            menu.findItem(R.id.menu_item_more).actionView?.setOnClickListener { v ->
                StoAbuseHelper.showAbusePopupMenu(
                    anchorView = v,
                    showAbuseReview = false,
                    doOnAbuseUser = {
                        viewModel.targetEcid?.let {
                            // Runs only when a target ecid exists, so the abuse email always names
                            // the viewed user.
                            StoAbuseHelper.sendAbuseEmail(
                                context = requireContext(),
                                ecid = it
                            )
                        }
                    },
                    doOnBlockUser = {
                        viewModel.targetEcid?.let {
                            // The block result flow is collected in the view model's scope, and
                            // only a true result pops this fragment off the navigation stack.
                            StoAbuseHelper.blockUser(it)
                                .onEach { success ->
                                    if (success) {
                                        this@StoRatingProfileFragment.findNavigationController()?.popFragment(true)
                                    }
                                }.launchIn(viewModel.viewModelScope)
                        }
                    }
                )
            }
        }

        // Returning false leaves every menu selection unconsumed, so other handlers can still act
        // on it.
        override fun onMenuItemSelected(menuItem: MenuItem) = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // no need for it
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = StoFragmentRatingProfileBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty or null targetEcid means private mode with three tabs; otherwise RecentOrders
        // is dropped and two remain. The list order fixes the page positions for both the adapter
        // and the mediator.
        val tabs = listOfNotNull(
            ReviewAndRatingTab.RecentOrders.takeIf {
                // Private mode only
                viewModel.targetEcid.isNullOrEmpty()
            },
            ReviewAndRatingTab.PublicReviews,
            ReviewAndRatingTab.Badges
        )

        // Uses childFragmentManager and the view lifecycle so the page fragments are torn down
        // together with this view.
        tabAdapter = StoReviewAndRatingTabAdapter(
            fragmentManager = childFragmentManager,
            lifecycle = viewLifecycleOwner.lifecycle,
            tabs = tabs,
            ecid = viewModel.targetEcid,
            args = arguments
        )
        binding.viewPager.adapter = tabAdapter
        // The position here indexes the same tabs list the adapter uses, so each label matches its
        // page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].title
        }.attach()

        binding.tabLayout.addOnTabSelectedListener(this)
        // The getter returns the stored nickname, which is empty on first creation.
        setActionBarTitle(toolbarTitle)

        // Adjust the tab position before showing the view
        viewModel.defaultTab?.let {
            // Runs before the profile loads, so the pager opens on the requested page.
            bringTo(it)
            // Cleared so that a later view recreation keeps the user's current page instead of
            // jumping back.
            viewModel.defaultTab = null
        }

        binding.userStateReview.titleTextview.setText(R.string.sto_rating)
        binding.userStateLike.titleTextview.setText(R.string.sto_like)
        binding.userStatePhoto.titleTextview.setText(R.string.sto_photo)
        binding.ratingProfileLevelTagContainer.setOnClickListener {
            // The tap is logged first and then the levels description screen is pushed.
            FlurryTracker.logFlurryEvent("myreview_options_click",
                ECFlurryParams().apply { linkName = "level" })
            this.findNavigationController()?.pushChildFragment(StoRatingLevelsDescriptionFragment.newInstance())
        }

        binding.ratingProfileAppbarLayout.addOnOffsetChangedListener(this)

        // Tied to viewLifecycleOwner so updates stop at onDestroyView, before the binding is
        // cleared.
        viewModel.trophyProfile.observe(viewLifecycleOwner, onProfileLoaded)

        if (viewModel.targetEcid.isNullOrEmpty().not()) {
            // This is the public mode
            requireActivity().addMenuProvider(menuProvider)
        }
    }

    /**
     * Fades the activity's action bar text in as the app bar collapses. For example, with a
     * totalScrollRange of 200: an offset of 0 gives 255 - 255 = 0 (hidden), an offset of -100
     * gives 255 - 127 = 128, and an offset of -200 gives 255 (opaque). The result is clamped to
     * 0..255.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        (activity as? StoRatingProfileActivity)?.let { activity ->
            val totalScrollRange = appBarLayout.totalScrollRange
            activity.setActionBarTextAlpha(
                (255 - (verticalOffset + totalScrollRange) * 255 / totalScrollRange).coerceIn(
                    0,
                    255
                )
            )
        }
    }

    private fun bringTo(tab: ECConstants.ECMyReviewTab?) {
        if (tab == null) {
            return
        }
        // For example, in public mode there are 3 enum values and 2 pages, so the shift is 1, and
        // a tab with ordinal 2 maps to page 1.
        val index = tab.ordinal - (ReviewAndRatingTab.values().size - tabAdapter.itemCount)
        // The tab ordinal is shifted by the number of tabs left out, so in public mode, where
        // RecentOrders is dropped, every later tab still lands on its own page. An index outside
        // the current tab count is ignored and the pager stays on its first page.
        if (index in 0 until tabAdapter.itemCount) {
            binding.viewPager.currentItem = index
        }
    }

    override fun onDestroyView() {
        // Removed before the binding is nulled, so no menu callback can reach a cleared view.
        requireActivity().removeMenuProvider(menuProvider)

        _binding = null

        super.onDestroyView()
    }

    /**
     * Does nothing if the host is not an AppCompatActivity or has no support action bar.
     */
    private fun setActionBarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(title)
    }

    /**
     * Setting forwards to the parent class only. Reading returns the profile nickname held in
     * title, not the value that was set.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = title

    override fun onTabReselected(tab: TabLayout.Tab) {}

    /**
     * Keeps the pager in step with the tab the user picked.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        binding.viewPager.currentItem = position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * A null profile is ignored. The level text is always refreshed, while the name, avatar and
     * title change only when profile.profile is present.
     */
    private val onProfileLoaded = Observer<ECTrophyProfile> { profile ->
        profile ?: return@Observer

        binding.levelTag.text = getString(
            R.string.sto_trophy_profile_level,
            profile.level
        )

        profile.profile?.let { avatar ->
            binding.userProfileNameTextview.text = avatar.nickname
            binding.userAvatar.load(avatar.profileImageUrl)
            // A null nickname leaves an empty title, so the action bar is blanked rather than left
            // stale.
            title = avatar.nickname ?: ""
            setActionBarTitle(title)
        }

        profile.stats?.forEach { stat ->
            val value = stat.count ?: 0
            // Counts of 1000 or more are cut to whole thousands by integer division: 999 shows
            // "999", 1500 shows "1k" and 12345 shows "12k". A null count shows "0".
            val countText = if (value < 1000) {
                value.toString()
            } else {
                String.format("%dk", value / 1000)
            }
            when (stat.id) {
                STAT_REVIEW -> binding.userStateReview.contentTextview.text = countText
                STAT_LIKE -> binding.userStateLike.contentTextview.text = countText
                STAT_PHOTO -> binding.userStatePhoto.contentTextview.text = countText
            }
        }
    }

    /**
     * Builds each page lazily from its tab type. Because FragmentStateAdapter restores page state,
     * the tabs list must stay the same for the whole lifetime of a view.
     */
    private class StoReviewAndRatingTabAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val tabs: List<ReviewAndRatingTab>,
        private val ecid: String?,
        private val args: Bundle?
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun createFragment(position: Int): Fragment {
            return when (tabs[position]) {
                // Reached only in private mode. It is the only page that gets the repository
                // config, which is read back as a Parcelable from the arguments.
                ReviewAndRatingTab.RecentOrders -> {
                    StoRecentOrderListFragment.newInstance(
                        repositoryClassName = args?.getString(ARGS_RECENT_ORDER_REPOSITORY_CLASSNAME),
                        repositoryConfig = args?.let {
                            BundleCompat.getParcelable(
                                it,
                                ARGS_REPOSITORY_CONFIG,
                                StoOrderRatingListViewModel.RepositoryConfig::class.java
                            )
                        }
                    )
                }
                // Receives the target ecid, which is null or empty in private mode.
                ReviewAndRatingTab.PublicReviews -> StoPublicReviewsFragment.newInstance(
                    ecid = ecid,
                    publicReviewRepositoryClassName = args?.getString(ARGS_PUBLIC_REVIEW_REPOSITORY_CLASSNAME)
                )
                ReviewAndRatingTab.Badges -> StoBadgeListFragment.newInstance(
                    ecid = ecid,
                    badgeRepositoryClassName = args?.getString(ARGS_BADGE_REPOSITORY_CLASSNAME)
                )
            }
        }

        /**
         * The count is 2 or 3 depending on the mode, and bringTo uses it to work out the index
         * shift.
         */
        override fun getItemCount(): Int = tabs.size
    }
}
