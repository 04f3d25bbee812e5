/*
 * Shows flash-sale activities as tabs over a ViewPager2 under a collapsing header, with a per-tab
 * banner and a membership check-in button. Data flows from the view model's LiveData into one
 * observer, which hides the loading view, toggles the no-result view and, for a non-empty list,
 * rebuilds the pager adapter and TabLayoutMediator. A refresh caches the current tab index and
 * activity id, refetches, and returns to that tab only if the same activity still sits at that
 * index. The tab and product IDs from the arguments are applied once, on the first non-empty list.
 * On view creation the check-in button is set up by a dry run, a click performs the real action,
 * and page scrolls collapse and expand it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentMainFlashSaleBinding
import com.yahoo.mobile.client.android.ecshopping.models.membership.ActionResult
import com.yahoo.mobile.client.android.ecshopping.models.membership.Challenge
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.UpDownSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel.FlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECDealsMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MembershipCheckInFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpChallengeUtils as ChallengeUtils
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.MembershipChallengeWidgetUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.PromoCoverType
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Fragment for the flash-sale page; it also receives refresh requests from the list pages,
 * up-swipe releases and page-scroll start and end events, which drive refetching, tab switching
 * and the check-in button animation.
 */
class FlashSaleMainFragment : ECFragment(),
    FlashSaleListFragment.OnFlashSaleListRefreshListener,
    UpDownSwipeRefreshLayout.OnUpSwipeListener,
    ChallengeUtils.OnPageScrollListener {

    /**
     * Non-null only between onCreateView and onDestroyView; access goes through the binding getter
     * below.
     */
    private var _binding: ShpFragmentMainFlashSaleBinding? = null

    /**
     * One instance is kept so the title can be given to it before it is registered on the
     * collapsing toolbar.
     */
    private val scrimVisibilityChangedListener = ScrimVisibilityChangedListener()
    /**
     * The same instance is removed and re-added in setupTabLayout, so repeated list emissions
     * never register it twice; it holds the fragment only weakly.
     */
    private val tabSelectedListener = TabSelectedListener(this)
    /**
     * Kept so the previous mediator can be detached before a new one is attached, and again in
     * onDestroyView.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Read from the arguments in onCreate and cleared after the first non-empty list, so later
     * refreshes don't reapply it.
     */
    private var defaultTabWithActivityId: String? = null
    private var topFlashSaleProductId: String? = null
    /**
     * With destinationFlashSaleActivityId, the tab to return to after the pager is rebuilt; the
     * index is applied only while the id at it still matches.
     */
    private var destinationTabIndex: Int = 0
    private var destinationFlashSaleActivityId: String? = null
    /**
     * Ensures the collapse and expand animations play only on a real state change, never twice in
     * a row.
     */
    private var isChallengeViewCollapsed = false

    /**
     * Scoped to this fragment and created on first access, so it survives view recreation while
     * the fragment lives.
     */
    private val flashSaleViewModel by lazy { ViewModelProvider(this)[FlashSaleViewModel::class.java] }

    /**
     * Runs on every emission while the view exists; an empty list only shows the no-result view
     * and leaves the tabs untouched.
     */
    private val handleFlashSaleActivityUiModelObserver = Observer<List<FlashSaleActivityUiModel>> {
        resetLoadingAndEmptyView(it)
        if (it.isNotEmpty()) {
            setupTabLayout(binding.flashSaleTabs)
            setupTabViewPager(binding.tabViewpager, it)
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that may fire late
     * check isValid first.
     */
    private val binding get() = _binding!!

    /**
     * Collapses the check-in button only while it is activated (check-in still available); if it
     * is not activated the flag stays false, so expandChallengeView does nothing later either.
     */
    private fun collapseChallengeView() {
        if (isChallengeViewCollapsed) {
            return
        }

        if (isValid() && binding.ivChallenge.isActivated) {
            ChallengeUtils.playCollapseAnimation(binding.ivChallenge)
            isChallengeViewCollapsed = true
        }
    }

    private fun expandChallengeView() {
        if (!isChallengeViewCollapsed) {
            return
        }

        if (isValid() && binding.ivChallenge.isActivated) {
            ChallengeUtils.playExpandAnimation(binding.ivChallenge)
            isChallengeViewCollapsed = false
        }
    }

    /**
     * Builds a two-line title: trimIndent drops the template's indentation and blank edge lines,
     * leaving timeText, a newline, then infoText. For timeText "10:00" and infoText "Now" the text
     * is "10:00\nNow" (length 9); the time size covers indices 0 to 5 and the info size 5 to 9, so
     * the newline takes the info size.
     */
    private fun getFormattedTabTitle(timeText: String, infoText: String): Spannable {
        val timeTextSize = resources.getDimensionPixelSize(R.dimen.shp_flash_sale_tab_time_text_size)
        val infoTextSize = resources.getDimensionPixelSize(R.dimen.shp_flash_sale_tab_info_text_size)
        val relativeSizeSpanTime = AbsoluteSizeSpan(timeTextSize)
        val relativeSizeSpanInfo = AbsoluteSizeSpan(infoTextSize)
        val tabTitle = """
            $timeText
            $infoText
            """.trimIndent()
        val spannable: Spannable = SpannableString(tabTitle)
        spannable.setSpan(relativeSizeSpanTime, 0, timeText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            relativeSizeSpanInfo, timeText.length, spannable.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Maps a pager position to its activity id through the view model; used both to cache and to
     * verify the destination tab.
     */
    private fun getFlashSaleActivityIdAtIndex(index: Int): String? {
        return flashSaleViewModel.flashSaleActivityIdArIndex(index)
    }

    /**
     * The current tab and its id must be saved before the fetch, because the observer rebuilds the
     * pager and switchToDestinationTab reads them back.
     */
    private fun refreshFlashSaleActivities() {
        destinationTabIndex = binding.tabViewpager.currentItem
        destinationFlashSaleActivityId = getFlashSaleActivityIdAtIndex(destinationTabIndex)
        flashSaleViewModel.fetchFlashSaleActivities()
    }

    /**
     * The no-internet toast is shown whenever the network is unavailable, even if data arrived;
     * the loading view is hidden in either case.
     */
    private fun resetLoadingAndEmptyView(data: List<FlashSaleActivityUiModel>) {
        if (!NetworkUtils.isNetworkAvailable) {
            ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
        }

        binding.includeLayoutLoadingView.root.visibility = View.INVISIBLE

        if (data.isEmpty()) {
            showNoResultView(true)
        } else {
            showNoResultView(false)
        }
    }

    /**
     * An activated button starts the real check-in and logs "start"; otherwise a toast explains
     * whether the maximum was reached or the check-in is done, offers a link to the check-in page
     * and logs "complete". The listener keeps the challenge from the dry run, so the message
     * reflects that fetch.
     */
    private fun setupChallengeView(challengeView: ImageView, challenge: Challenge) {
        challengeView.setOnClickListener {
            if (challengeView.isActivated) {
                startChallengeAction("checkin_shp")

                YI13NTracker.logEvent(
                    "flashsale_member_click",
                    ECFlurryParams()
                        .targetType("start"),
                )
            } else {
                val statusMessage = if (challenge.isReachMaxExecutionTimes()) {
                    getString(R.string.shp_action_checkin_reach_max_execution_times)
                } else {
                    getString(R.string.shp_action_checkin_already_done)
                }
                // Half the tab bar height, rounded; a 97px height gives 48.5, which roundToInt
                // turns into 49.
                val offset = (resources.getDimension(R.dimen.shp_tab_bar_default_height) / 2).roundToInt()
                ViewUtils.showFujiToastWithActionButton(
                    message = statusMessage,
                    action = getString(R.string.shp_action_check_details),
                    onClick = {
                        findNavigationController()?.pushChildFragment(MembershipCheckInFragment.newInstance())
                    },
                    duration = 3,
                    showDuration = 5000,
                    yOffset = offset,
                )

                YI13NTracker.logEvent(
                    "flashsale_member_click",
                    ECFlurryParams()
                        .targetType("complete"),
                )
            }
        }
    }

    /**
     * Styles the collapsing header: scrim timing, the title listener, scrim and title colors.
     */
    private fun setupCollapsingToolbarLayout(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
        // The title is shown only while the scrim is visible.
        scrimVisibilityChangedListener.setCollapsingToolbarTitle(getString(R.string.shp_flash_sale))
        // Scrim fade duration in milliseconds.
        collapsingToolbarLayout.scrimAnimationDuration = 200

        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(scrimVisibilityChangedListener)

        // Resolves the theme attribute to a color resource id, used for both the content and
        // status bar scrims.
        val newScrimColor = requireContext().getStyledAttrs().getColorRes(R.attr.shpTextPrice)
        collapsingToolbarLayout.setContentScrimResource(newScrimColor)
        collapsingToolbarLayout.setStatusBarScrimResource(newScrimColor)
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE)

        // Request another layout pass once the view has been laid out.
        collapsingToolbarLayout.post { collapsingToolbarLayout.requestLayout() }
    }

    /**
     * Mutates the given list in place, before the adapter is built, so the pages see the chosen
     * tab and the reordered products. If no tab matches the requested id, destinationTabIndex
     * keeps its earlier value.
     */
    private fun setupDefaultTabAndMoveProductToTop(flashSaleActivityUiModels: List<FlashSaleActivityUiModel>) {
        val tabCount = flashSaleActivityUiModels.size

        // If there is a designated activity ID passed in the arguments, select its tab.
        if (!defaultTabWithActivityId.isNullOrEmpty()) {
            for (index in 0 until tabCount) {
                if (defaultTabWithActivityId == getFlashSaleActivityIdAtIndex(index)) {
                    // Cache for recovery after refresh
                    destinationTabIndex = index
                    destinationFlashSaleActivityId = defaultTabWithActivityId
                    break
                }
            }
        }

        // If there is a designated product ID passed in the arguments, move that product to
        // the top in the destination tab.
        if (!topFlashSaleProductId.isNullOrEmpty() && destinationTabIndex in 0 until tabCount) {
            val flashSaleProducts = flashSaleActivityUiModels[destinationTabIndex].products
            if (flashSaleProducts.isNotEmpty()) {
                // Only the first product whose searchProductId matches is moved; the rest keep
                // their order.
                val destinationProduct = flashSaleProducts.find { it.searchProductId == topFlashSaleProductId }
                if (destinationProduct != null) {
                    flashSaleActivityUiModels[destinationTabIndex].products.remove(destinationProduct)
                    // Remove then insert at 0 moves the product to the top without duplicating it;
                    // e.g. products [a, b, c] with target c become [c, a, b].
                    flashSaleActivityUiModels[destinationTabIndex].products.add(0, destinationProduct)
                }
            }
        }

        // Ensure the default values are used only once
        defaultTabWithActivityId = null
        topFlashSaleProductId = null
    }

    /**
     * Configures the empty state; its button opens the deals page only when the host is a valid
     * ECShoppingActivity and does nothing otherwise.
     */
    private fun setupNoResultView(noResultView: NoResultView) {
        noResultView.setToolbarVisible(true)
        noResultView.setToolbarWithBackNavigation(activity)
        noResultView.setToolbarTitle(getString(R.string.shp_flash_sale))
        noResultView.setImage(R.drawable.shp_ic_no_flash_sale)
        noResultView.setText(R.string.shp_flash_sale_no_activity)
        noResultView.setButtonVisible(true)
        noResultView.setButtonText(R.string.shp_flash_sale_no_activity_action)
        noResultView.setButtonOnClickListener {
            val activity = activity as? ECShoppingActivity ?: return@setButtonOnClickListener

            if (!activity.isValid()) return@setButtonOnClickListener

            findNavigationController()?.pushChildFragment(ECDealsMainFragment.newInstance())
        }
    }

    private fun setupTabLayout(tabLayout: TabLayout) {
        // Removing first makes the call idempotent, since the observer calls it on every non-empty
        // emission.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        tabLayout.addOnTabSelectedListener(tabSelectedListener)
    }

    /**
     * Order matters: the default tab and product move run before the adapter is created, the old
     * mediator is detached before the new one attaches, and the switch to the destination tab
     * happens only once tabs exist.
     */
    private fun setupTabViewPager(tabViewpager: ViewPager2, flashSaleUiModels: List<FlashSaleActivityUiModel>) {
        if (flashSaleUiModels.isEmpty()) {
            return
        }
        setupDefaultTabAndMoveProductToTop(flashSaleUiModels)
        tabViewpager.adapter = FlashSalePagerAdapter(this, flashSaleUiModels)
        // Keeps one page on each side of the current one alive.
        tabViewpager.offscreenPageLimit = 1

        tabLayoutMediator?.detach()
        // Tab text comes from the model at the same position as the page, so tabs and pages stay
        // aligned with the same list.
        tabLayoutMediator = TabLayoutMediator(binding.flashSaleTabs, binding.tabViewpager) { tab, position ->
            val flashSaleUiModel = flashSaleUiModels[position]

            tab.text = getFormattedTabTitle(flashSaleUiModel.startTimeText, flashSaleUiModel.startTimeInfo)
        }.also { it.attach() }

        switchToDestinationTab(tabViewpager)
    }

    /**
     * Adds a share item whose text embeds a fixed app link, tints the back icon from the theme,
     * and routes back presses to the activity.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.shp_menu_share_white)
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.mi_share) {
                val sharedText = getString(
                    R.string.shp_flash_sale_share_message_activity_page,
                    "yecshopping://appact/flashsale/index",
                )
                ShareManager.shareToGeneric(requireContext(), sharedText)
                // Returning true marks the share item handled; any other item falls through to
                // false.
                return@setOnMenuItemClickListener true
            }

            false
        }
        toolbar.navigationIcon = DrawableUtils.getTintDrawable(
            requireContext(),
            R.drawable.shp_ic_back_white,
            requireContext().getStyledAttrs().getColorRes(R.attr.shpIconFlagshipBorder),
        )
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    /**
     * The clock, title and default background are shown or hidden together, so the header never
     * mixes default and custom parts.
     */
    private fun showDefaultBanner(isDefaultBanner: Boolean) {
        // The page's layout is the current one: its default header is the background, the title
        // and the countdown clock.
        binding.clockContainer.visibility = if (isDefaultBanner) View.VISIBLE else View.GONE
        binding.appbarTitle.visibility = if (isDefaultBanner) View.VISIBLE else View.GONE
        binding.background.visibility = if (isDefaultBanner) View.VISIBLE else View.GONE
    }

    /**
     * Only indexes from 1 to tabCount - 1 are applied, and only when the cached activity id is
     * still found there; e.g. cached index 2 with id "A" is restored only if the refreshed list
     * still has "A" at index 2, otherwise the pager stays where the new adapter put it.
     */
    private fun switchToDestinationTab(tabViewpager: ViewPager2) {
        val tabCount = tabViewpager.adapter?.itemCount ?: 0
        if (destinationTabIndex in 1 until tabCount &&
            destinationFlashSaleActivityId == getFlashSaleActivityIdAtIndex(destinationTabIndex)
        ) {
            tabViewpager.currentItem = destinationTabIndex
        }
    }

    private fun switchToNextTab() {
        // Wraps around: with 3 tabs and tab 2 selected, (2 + 1) % 3 selects tab 0.
        val nextTabIndex = (binding.flashSaleTabs.selectedTabPosition + 1) % binding.flashSaleTabs.tabCount
        binding.flashSaleTabs.getTabAt(nextTabIndex)?.select()
    }

    /**
     * Shown after a real check-in: the button becomes inactive with the done image; a positive
     * experiencePoint shows a success toast with "+points" and marks the challenge accomplished,
     * zero shows the already-done toast, and a negative value changes only the icon.
     */
    private fun updateChallengeUIByAction(actionResult: ActionResult) {
        val offset = (requireContext().resources.getDimension(R.dimen.shp_tab_bar_default_height) / 2).roundToInt()
        binding.ivChallenge.isActivated = false
        binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_d)

        // The experience point is 0 if the check-in has already been done.
        if (actionResult.experiencePoint > 0) {
            ViewUtils.showFujiToastWithRightIcon(
                leftMessage = getString(R.string.shp_action_checkin_success),
                rightMessage = "+${actionResult.experiencePoint}",
                rightIcon = drawable(R.drawable.shp_ic_smiley),
                duration = 2,
                showDuration = 5000,
                yOffset = offset,
            )

            // Mark the membership challenge as accomplished.
            MembershipChallengeWidgetUtils.accomplishMembershipChallenge()
        } else if (actionResult.experiencePoint == 0) {
            ViewUtils.showFujiToastWithActionButton(
                message = getString(R.string.shp_action_checkin_already_done),
                action = getString(R.string.shp_action_check_details),
                onClick = {
                    findNavigationController()?.pushChildFragment(MembershipCheckInFragment.newInstance())
                },
                duration = 3,
                showDuration = 5000,
                yOffset = offset,
            )
        }
    }

    /**
     * Sets the initial button state: NOT_FOUND hides it; a positive experiencePoint activates it,
     * shows the available image, slides it in from the window width and logs "start"; any other
     * result shows it inactive with the done image and logs "complete".
     */
    private fun updateChallengeUIByDryRun(actionResult: ActionResult) {
        if (ActionResult.NOT_FOUND == actionResult) {
            binding.ivChallenge.isVisible = false
        } else {
            binding.ivChallenge.isVisible = true
            if (actionResult.experiencePoint > 0) {
                binding.ivChallenge.isActivated = true
                binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_n)
                ChallengeUtils.playEnterAnimation(binding.ivChallenge, ECSuperViewUtils.getWindowWidth(requireActivity()))

                YI13NTracker.logEvent(
                    "flashsale_member_display",
                    ECFlurryParams()
                        .targetType("start"),
                )
            } else {
                binding.ivChallenge.isActivated = false
                binding.ivChallenge.setImageResource(R.drawable.shp_ic_challenge_checkin_d)

                YI13NTracker.logEvent(
                    "flashsale_member_display",
                    ECFlurryParams()
                        .targetType("complete"),
                )
            }
        }
    }

    /**
     * Turns off the search menu and action bar for this page and reads the optional tab and
     * product IDs; getString yields null for a missing or null entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsShowActionBar(false)

        if (arguments != null) {
            defaultTabWithActivityId = requireArguments().getString(ARG_DEFAULT_TAB_WITH_ACTIVITY_ID)
            topFlashSaleProductId = requireArguments().getString(ARG_TOP_FLASH_SALE_PRODUCT_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ShpFragmentMainFlashSaleBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Detaches the mediator and clears the tab, no-result and scrim listeners before the binding
     * is dropped, so none of them can reach the views afterwards.
     */
    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        binding.flashSaleTabs.clearOnTabSelectedListeners()
        binding.noResultView.release()
        binding.collapsingToolbar.setOnScrimVisibilityChangedListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Expands the check-in button again when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            expandChallengeView()
        }
    }

    /**
     * The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed; the
     * challenge dry run starts before the toolbar, header and empty view are configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flashSaleViewModel.flashSaleActivityUiModelListLiveData.observe(
            viewLifecycleOwner,
            handleFlashSaleActivityUiModelObserver,
        )

        startChallengeDryRun("checkin_shp")

        setupToolbar(binding.toolbar)
        setupCollapsingToolbarLayout(binding.collapsingToolbar)
        setupNoResultView(binding.noResultView)
    }

    /**
     * The app bar and pager become INVISIBLE rather than GONE, so they keep their layout while the
     * no-result view is shown.
     */
    override fun showNoResultView(isShow: Boolean) {
        binding.appbar.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        binding.tabViewpager.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        binding.noResultView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Swaps between the custom banner and the default header when a banner load ends; it holds the
     * fragment weakly and ignores results once the fragment is gone or no longer valid.
     */
    private class BannerImageLoaderListener(flashSaleMainFragment: FlashSaleMainFragment) : ECSuperImageLoader.ImageLoadingStatusListener {
        private val mainFlashSaleListFragmentWeakReference = WeakReference(flashSaleMainFragment)

        override fun onLoadStarted(placeholder: Drawable?) {
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            val flashSaleMainFragment = mainFlashSaleListFragmentWeakReference.get() ?: return

            if (!flashSaleMainFragment.isValid()) return

            flashSaleMainFragment.showDefaultBanner(true)
            flashSaleMainFragment.binding.activityCustomBackground.visibility = View.INVISIBLE
        }

        override fun onResourceReady(image: Bitmap?) {
            val flashSaleMainFragment = mainFlashSaleListFragmentWeakReference.get() ?: return

            if (!flashSaleMainFragment.isValid()) return

            flashSaleMainFragment.showDefaultBanner(false)
            flashSaleMainFragment.binding.activityCustomBackground.visibility = View.VISIBLE
            flashSaleMainFragment.binding.activityCustomBackground.setImageBitmap(image)
        }
    }

    /**
     * Shows the stored title while the scrim is visible and a single space while it is hidden.
     */
    private class ScrimVisibilityChangedListener : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {
        private var collapsingToolbarTitle: String = ""

        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = " "
        }

        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
        }

        fun setCollapsingToolbarTitle(collapsingToolbarTitle: String) {
            this.collapsingToolbarTitle = collapsingToolbarTitle
        }
    }

    /**
     * Handles tab changes: loads the selected activity's banner and logs screen views; the segment
     * click event is logged on unselect, so the first selection logs none.
     */
    private class TabSelectedListener(flashSaleMainFragment: FlashSaleMainFragment) :
        TabLayout.OnTabSelectedListener {
        private val flashSaleMainFragmentWeakReference = WeakReference(flashSaleMainFragment)

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            YI13NTracker.logEvent("flashsale_segment_click")
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val flashSaleMainFragment = flashSaleMainFragmentWeakReference.get() ?: return

            // Reads the latest list from the LiveData; a missing value acts as an empty list, so
            // the size check below returns early.
            val flashSaleActivityUiModels: List<FlashSaleActivityUiModel> =
                flashSaleMainFragment.flashSaleViewModel.flashSaleActivityUiModelListLiveData.value ?: listOf()

            if (flashSaleActivityUiModels.size <= tab.position) {
                return
            }

            val flashSaleActivityUiModel: FlashSaleActivityUiModel = flashSaleActivityUiModels[tab.position]

            // Banner handling needs a valid fragment, but the screen tracking below runs either
            // way.
            if (flashSaleMainFragment.isValid()) {
                // An empty banner URL falls back to the default header; otherwise a fresh listener
                // decides the header once the image loads or fails.
                if (flashSaleActivityUiModel.bannerUrl.isNullOrEmpty()) {
                    flashSaleMainFragment.binding.activityCustomBackground.visibility = View.INVISIBLE
                    flashSaleMainFragment.showDefaultBanner(true)
                } else {
                    flashSaleMainFragment.binding.activityCustomBackground.visibility = View.VISIBLE
                    flashSaleMainFragment.binding.activityCustomBackground.setImageLoadingStatusListener(
                        BannerImageLoaderListener(
                            flashSaleMainFragment,
                        ),
                    )
                    flashSaleMainFragment.binding.activityCustomBackground.load(flashSaleActivityUiModel.bannerUrl)
                }
            }

            // The content status is one of two fixed strings chosen by isStarted().
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_FLASH_SALE_LIST,
                ECScreenParams()
                    .contentName(flashSaleActivityUiModel.startTimeI13NText)
                    .put(
                        "content_status",
                        if (flashSaleActivityUiModel.isStarted()) "已開賣" else "未開賣",
                    ),
            )
            FirebaseTracker.logScreen(
                YI13NTracker.SCREENNAME_FLASH_SALE_LIST,
                bundleOf("content_group" to "flashsale"),
            )
        }
    }

    /**
     * Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed; a
     * NOT_FOUND result shows an error toast and leaves the button unchanged.
     */
    private fun startChallengeAction(actionType: String) {
        viewLifecycleOwner.lifecycleScope.launch(defaultCoroutineExceptionHandler()) {
            val actionResult = flashSaleViewModel.doAction(actionType)
            if (ActionResult.NOT_FOUND == actionResult) {
                ViewUtils.showFujiToast(R.string.shp_action_error, Toast.LENGTH_LONG)
            } else {
                updateChallengeUIByAction(actionResult)
            }
        }
    }

    /**
     * Fetches the challenge, attaches the click handler, then picks the result: NOT_FOUND if the
     * challenge is not ongoing, REACH_MAX_EXECUTIONS if the limit is reached, and only otherwise
     * asks the view model for a dry run. NOT_FOUND hides the button; any other result goes to
     * updateChallengeUIByDryRun.
     */
    private fun startChallengeDryRun(actionType: String) {
        viewLifecycleOwner.lifecycleScope.launch(defaultCoroutineExceptionHandler()) {
            val challenge = flashSaleViewModel.fetchChallengeDryRun(actionType)
            setupChallengeView(binding.ivChallenge, challenge)

            val actionResult = if (!challenge.isOngoing()) {
                ActionResult.NOT_FOUND
            } else if (challenge.isReachMaxExecutionTimes()) {
                ActionResult.REACH_MAX_EXECUTIONS
            } else {
                flashSaleViewModel.doActionDryRun(actionType)
            }

            if (ActionResult.NOT_FOUND == actionResult) {
                binding.ivChallenge.isVisible = false
            } else {
                updateChallengeUIByDryRun(actionResult)
            }
        }
    }

    /**
     * Called by a list page to reload all activities while keeping the current tab.
     */
    override fun onRefresh() {
        refreshFlashSaleActivities()
    }

    /**
     * Scroll end and start expand and collapse the check-in button; the flag makes repeated events
     * harmless.
     */
    override fun onPageScrollComplete() {
        expandChallengeView()
    }

    override fun onPageScrollStarted() {
        collapseChallengeView()
    }

    /**
     * Releasing an upward swipe moves to the next tab, wrapping to the first.
     */
    override fun onUpSwipeRelease() {
        switchToNextTab()
    }

    /**
     * This page has no promo cover.
     */
    override val promoCoverType: PromoCoverType? get() = null

    companion object {
        /**
         * Bundle keys shared by the factory methods and onCreate.
         */
        private const val ARG_DEFAULT_TAB_WITH_ACTIVITY_ID = "arg_default_tab_activity_id"
        private const val ARG_TOP_FLASH_SALE_PRODUCT_ID = "arg_top_flash_sale_product_id"

        /**
         * Stores null for both keys, so onCreate reads nulls and applies no default tab or product
         * move.
         */
        @JvmStatic
        fun newInstance(): FlashSaleMainFragment = newInstanceToDefaultTabAndMoveProductToTop(
            defaultTabWithActivityId = null,
            topFlashSaleProductId = null,
        )

        /**
         * @param defaultTabWithActivityId The ID of the activity you want to show by default.
         * It will be [null] if not needed.
         * @param topFlashSaleProductId The ID of the product you want to move to the top.
         * It will be [null] if not needed.
         */
        @JvmStatic
        fun newInstanceAndMoveProductToTop(defaultTabWithActivityId: String?, topFlashSaleProductId: String?) =
            newInstanceToDefaultTabAndMoveProductToTop(defaultTabWithActivityId, topFlashSaleProductId)

        /**
         * @param defaultTabWithActivityId The ID of the activity you want to show by default.
         * It will be [null] if not needed.
         */
        @JvmStatic
        fun newInstanceToDefaultTab(defaultTabWithActivityId: String?) =
            newInstanceToDefaultTabAndMoveProductToTop(defaultTabWithActivityId, null)

        /**
         * All public factories end here; null values are stored as-is and read back as null in
         * onCreate.
         */
        private fun newInstanceToDefaultTabAndMoveProductToTop(
            defaultTabWithActivityId: String?,
            topFlashSaleProductId: String?,
        ) =
            FlashSaleMainFragment().apply {
                arguments = bundleOf(
                    ARG_DEFAULT_TAB_WITH_ACTIVITY_ID to defaultTabWithActivityId,
                    ARG_TOP_FLASH_SALE_PRODUCT_ID to topFlashSaleProductId,
                )
            }
    }
}
