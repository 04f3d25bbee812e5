/*
 * Shows one seller's booth: a header, a tab pager of booth pages, a chat button, an overflow popup
 * and a share action in the activity menu. The view model is built from the fragment arguments,
 * and onViewCreated subscribes to its LiveData streams, which then drive the header, the
 * action-bar colour, the tabs, error handling and the fans' coupon dialog. Each tab list that
 * arrives rebuilds the pager adapter, attaches the tab mediator, then applies a one-shot tab
 * switch taken from the arguments. The menu provider is registered in onCreate and is added or
 * removed again whenever menu visibility or hidden state changes. The view binding exists only
 * between onCreateView and onDestroyView, so every handler that touches it must run while the view
 * is alive.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.os.bundleOf
import androidx.core.view.MenuItemCompat
import androidx.core.view.MenuProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecauction.composable.AucBoothCouponAlertDialog
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBoothBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.tracking.AucBoothFragmentTracker
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.isStoreNotFound
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel.TabComponent
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import java.util.HashMap
import kotlinx.coroutines.launch

/**
 * Booth page.
 */
class AucBoothFragment : AucFragment(),
    TabLayout.OnTabSelectedListener,
    MenuProvider {
    /**
     * Backing field for the view binding; the getter below uses !!, so reading binding before
     * onCreateView or after onDestroyView throws.
     */
    private var _binding: AucFragmentBoothBinding? = null
    internal val binding get() = _binding!!

    /**
     * Replaced on every tab-list emission and cleared in onDestroyView, so every reader
     * null-checks it.
     */
    internal var pagerAdapter: ECSuperFragmentStateAdapter? = null

    /**
     * The factory receives the whole argument bundle, so the view model reads the booth arguments
     * from it; requireArguments throws if the fragment was created without arguments.
     */
    internal val viewModel: AucBoothFragmentViewModel by viewModels {
        AucBoothFragmentViewModelFactory(
            requireArguments(),
            AucBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.spaceId.toString()
        )
    }

    /**
     * Lazy, so the first tracker access also creates the view model if it does not exist yet.
     */
    internal val tracker: AucBoothFragmentTracker by lazy { viewModel.tracker }

    /**
     * Group id and item ids live in separate namespaces, so sharing Menu.FIRST with the About me
     * item does no harm.
     */
    private val menuGroupId: Int by lazy { Menu.FIRST }
    private val menuAboutMeId: Int by lazy { Menu.FIRST }
    /**
     * Must differ from menuAboutMeId, or the click handler's when could not tell the two popup
     * items apart.
     */
    private val menuSubscriptionId: Int by lazy { Menu.FIRST + 1 }

    // Whether the coupon dialog for fans is still shown
    private val openDialog = mutableStateOf(true)

    private val onChatFabClicked = View.OnClickListener {
        val owner = viewLifecycleOwner
        // The view lifecycle owner is captured at click time. The launch waits until that view is
        // at least STARTED before it opens the chat.
        owner.lifecycleScope.launch {
            onChatFabClickedLaunch(owner, this@AucBoothFragment)
        }
    }

    /**
     * A fresh popup is built on each click, so item labels reflect the view model state at that
     * moment; if neither option is available, the popup has no items.
     */
    private val onMoreButtonClickListener: (View) -> Unit = { view ->
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.addAboutMeOptionIfAvailable()
        popupMenu.addSubscriptionOptionIfAvailable()
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                menuAboutMeId -> {
                    tracker.logBoothInfoClick(string(R.string.auc_booth_about_me))
                    val fragment = AucBoothAboutMeFragment.newInstance(viewModel.ecid, viewModel.aboutMe)
                    fragment.show(childFragmentManager, "ECBoothAboutMeFragment")
                    true
                }

                // The label was chosen when the popup was built, but the branch re-reads
                // isSubscribed at click time.
                menuSubscriptionId -> {
                    if (viewModel.isSubscribed) {
                        viewModel.unsubscribe()
                    } else {
                        viewModel.subscribe()
                    }
                    true
                }

                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * Bundle.getString with a default also returns "" when the key maps to null, so a booth
     * created with a null ecid yields "" here; it returns null only when there are no arguments at
     * all.
     */
    fun getEcid(): String? {
        return arguments?.getString("arg_ecid", "")
    }

    /**
     * Two booth fragments count as the same content when their ecids match, including two that
     * both resolve to "" or null.
     */
    override fun isSameContentFragment(fragment: ECSuperFragment): Boolean {
        return if (fragment is AucBoothFragment) {
            this.getEcid() == fragment.getEcid()
        } else {
            false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBoothBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The adapter is detached before the binding is dropped so the pager stops holding page
     * fragments; super is called last, after the view references are released.
     */
    override fun onDestroyView() {
        pagerAdapter = null
        binding.viewPager.adapter = null
        binding.header.clear()
        _binding = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsSearchViewNeedExpand(true)
        setEnableSearchMenu(true)
        // Scoped to this fragment's lifecycle and active only from STARTED, so the share item
        // appears only while the booth is visible.
        requireActivity().addMenuProvider(this, this, Lifecycle.State.STARTED)
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, so the not-found page shows again even after the one-shot error
        // event was consumed.
        showNoResultPageWhenSellerNotFound()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupChatFab()

        // Two observers on the same stream: one fills the header and the other recolours the
        // action bar.
        viewModel.boothInfo.observe(viewLifecycleOwner, ::updateHeader)
        viewModel.boothInfo.observe(viewLifecycleOwner, ::adjustActionBarStyle)
        viewModel.searchConditionData.observe(viewLifecycleOwner) { searchConditionData ->
            this@AucBoothFragment.searchConditionData = searchConditionData
        }
        viewModel.ratingInfo.observe(viewLifecycleOwner, ::updateRating)
        viewModel.isMoreButtonVisible.observe(viewLifecycleOwner, ::updateMoreButton)
        viewModel.tabComponents.observe(viewLifecycleOwner, ::updateTabs)
        viewModel.errorEvent.observe(viewLifecycleOwner, ::onReceiveErrorEvent)
        viewModel.cupidCampaignForFans.observe(viewLifecycleOwner, ::onReceiveCampaignsForFans)
        viewModel.followResultLiveDate.observe(viewLifecycleOwner, ::handleFollowResult)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.auc_menu_fragment_booth, menu)
    }

    /**
     * Called whenever the menu is invalidated, including from adjustActionBarStyle after the
     * colour changes.
     */
    override fun onPrepareMenu(menu: Menu) {
        val isStoreNotFound = viewModel.isStoreNotFound
        val ecid = getEcid()

        if (isStoreNotFound || ecid.isNullOrEmpty()) {
            menu.findItem(R.id.menu_share)?.isVisible = false
        }

        // If background color is not light enough, change the icon to white.
        val styleColorInt = viewModel.boothInfo.value?.styleColorInt
        // For a dark booth colour, every menu icon gets a white tint; a light colour or a missing
        // booth keeps the default icons.
        if (styleColorInt != null && !styleColorInt.isLightColor()) {
            val whiteIconColor = ColorStateList.valueOf(color(R.color.auc_white))
            (0 until menu.size()).forEach { index ->
                val menuItem = menu.getItem(index)
                MenuItemCompat.setIconTintList(menuItem, whiteIconColor)
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_share -> {
                shareSellerBooth()
                true
            }

            else -> false
        }
    }

    /**
     * Adds the provider when the menu becomes visible and removes it when it is hidden, so a
     * hidden booth contributes no share item.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        if (menuVisible) {
            requireActivity().addMenuProvider(
                this,
                this,
                Lifecycle.State.STARTED
            )
        } else if (!menuVisible) {
            requireActivity().removeMenuProvider(this)
        }
        super.setMenuVisibility(menuVisible)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The menu follows the fragment's visibility
        setMenuVisibility(!hidden)
    }

    /**
     * The option exists only when the booth has About me content.
     */
    private fun PopupMenu.addAboutMeOptionIfAvailable() {
        viewModel.aboutMe?.let {
            menu.add(
                menuGroupId,
                menuAboutMeId,
                0, // placed as the first option
                R.string.auc_booth_about_me
            )
        }
    }

    /**
     * Ordering 1 puts this after About me; when About me is absent, it is the only item.
     */
    private fun PopupMenu.addSubscriptionOptionIfAvailable() {
        if (viewModel.isSubscriptionEnabled) {
            val isSubscribed = viewModel.isSubscribed
            val subscriptionLabel = if (isSubscribed) {
                R.string.auc_booth_unsubscribe_edm
            } else {
                R.string.auc_booth_subscribe_edm
            }

            menu.add(
                menuGroupId,
                menuSubscriptionId,
                1, // placed after the About me option
                subscriptionLabel
            )
        }
    }

    /**
     * Does nothing when the booth has no style colour or the activity has no action-bar
     * controller; invalidateOptionsMenu re-runs onPrepareMenu so the icon tint matches the new
     * background.
     */
    internal fun adjustActionBarStyle(boothInfo: BoothInfo?) {
        val styleColorInt = boothInfo?.styleColorInt ?: return
        val controller = activity?.findActionBarController() ?: return
        controller.applyChanges {
            actionBarBackgroundDrawable = ColorDrawable(styleColorInt)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Event content is handed out once, so a re-delivered value after re-observation shows no
     * second toast; failures and already-handled events are ignored.
     */
    internal fun handleFollowResult(event: Event<Result<HashMap<String, Any>?>>) {
        val result = event.getContentIfNotHandled()
        if (result != null && result.isSuccess) {
            getString(R.string.auc_booth_alert_dialog_successfully_followed_toast_message)
                .showToast(duration = ToastDuration.Medium)
            binding.header.updateFollowedState(true)
        }
    }

    /**
     * Shows the coupon dialog only when the seller is not yet a favourite, at least one campaign
     * exists, and the stored preference allows it for this ecid.
     */
    internal fun onReceiveCampaignsForFans(campaigns: List<Campaign>?) {
        if (FavoriteSellersManager.hasSeller(viewModel.ecid)) {
            return
        }
        if (campaigns.isNullOrEmpty()) {
            return
        }
        if (PreferenceUtils.shouldDisplayBoothCouponAlertDialog(viewModel.ecid)) {
            binding.composeView.isVisible = true
            binding.composeView.setContent {
                // openDialog is a fragment field, so once dismissed it stays false for this
                // fragment instance and later emissions compose nothing visible.
                val showDialog = remember { openDialog }
                if (showDialog.value) {
                    AuctionTheme {
                        AucBoothCouponAlertDialog(
                            campaigns = campaigns,
                            onDismissRequest = { showDialog.value = false }
                        )
                    }
                }
            }
        }
    }

    /**
     * Only store-not-found errors change the UI; any other error is consumed and dropped.
     */
    internal fun onReceiveErrorEvent(event: Event<ECError>) {
        val error = event.getContentIfNotHandled()
        if (error != null && error.isStoreNotFound) {
            showSellerNotFound()
        }
    }

    /**
     * Search tracking reuses the booth listing screen name and space id.
     */
    override fun onInitSearchTrackingParams() {
        val screenName = AucBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.name
        val spaceId = AucBoothFragmentTracker.SCREEN_NAME_BOOTH_LISTING.spaceId
        searchTrackingParams = MNCTrackingParams.buildTrackingParams {
                setSpaceId(
                    screenName,
                    spaceId
                )
            }

    }

    override fun onLogScreen(triggerFrom: String) {
        tracker.logScreen(viewModel.ecid)
    }

    /**
     * Back handling goes to the currently shown page; it returns false when there is no adapter or
     * the page is not an ECSuperFragment.
     */
    override fun onBackPressed(): Boolean {
        val currentFragment = (pagerAdapter?.findFragment(binding.viewPager.currentItem) as? ECSuperFragment)
        return currentFragment?.onBackPressed() ?: false
    }

    /**
     * whenStarted delays the switch until the fragment is started. The tab is found by its
     * localized title: for example, with titles Home, Categories and Promotions, it selects
     * position 2, and with no match nothing changes.
     */
    fun switchToBoothPromotionPage() {
        lifecycleScope.launch {
            whenStarted {
                val pagerAdapter = pagerAdapter ?: return@whenStarted
                val position = (0 until pagerAdapter.itemCount).firstOrNull { position ->
                    pagerAdapter.getPageTitle(position) == string(R.string.auc_booth_promotions)
                } ?: return@whenStarted
                binding.viewPager.setCurrentItem(position, true)
            }
        }
    }

    /**
     * Same title lookup as the promotion switch, but it matches the categories title.
     */
    fun switchToBoothSearchPage() {
        lifecycleScope.launch {
            whenStarted {
                val pagerAdapter = pagerAdapter ?: return@whenStarted
                val position = (0 until pagerAdapter.itemCount).firstOrNull { position ->
                    pagerAdapter.getPageTitle(position) == string(R.string.auc_booth_categories)
                } ?: return@whenStarted
                binding.viewPager.setCurrentItem(position, true)
            }
        }
    }

    /**
     * The argument is read with the typed API on Android 13 and later, and with a cast before
     * that; a missing or foreign value becomes null and falls to the no-op branch.
     */
    private fun switchTabIfNeeded() {
        val arguments = arguments ?: return
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getSerializable(ARG_TAB_COMPONENT_TYPE, TabComponent.Type::class.java)
        } else {
            arguments.getSerializable(ARG_TAB_COMPONENT_TYPE) as? TabComponent.Type
        }
        // Switch only once per given argument
        arguments.remove(ARG_TAB_COMPONENT_TYPE)
        // Removing the key first means a later tab-list emission will not jump to this tab again.
        when (type) {
            TabComponent.Type.SEARCH -> switchToBoothSearchPage()
            TabComponent.Type.PROMOTION -> switchToBoothPromotionPage()
            else -> Unit
        }
    }

    /**
     * The chat button is hidden when the booth belongs to the signed-in user.
     */
    private fun setupChatFab() {
        val isCurrentUser = AucAccountManager.getInstance().isCurrentUser(viewModel.ecid)
        binding.fabChat.isVisible = !isCurrentUser
        binding.fabChat.setOnClickListener(onChatFabClicked)
    }

    private fun setupLiveProfileButton(tabComponents: List<TabComponent>) {
        // Tab width shrinks to leave room for the live profile button: with 4 components the
        // guideline sits at 3/4 = 0.75 of the width.
        if (tabComponents.contains(TabComponent.LiveProfilePage)) {
            binding.liveProfileButton.getThrottle().setOnClickListener {
                tracker.logBoothInfoClick(string(R.string.auc_booth_live_profile))
                activity?.findNavigationController()?.pushChildFragment(
                    AucMyAuctionLiveProfileFragment.newInstance(viewModel.ecid)
                )
            }
            // tab size - 1 because live profile button will occupy width
            val percent = (tabComponents.size - 1).toFloat() / tabComponents.size
            binding.tabPercentGuideline.setGuidelinePercent(percent)
        }
    }

    /**
     * The mediator labels each tab with the adapter's page title; the fragment itself listens for
     * tracking and reselect-to-top.
     */
    private fun setupTabsWithViewPager(pagerAdapter: ECSuperFragmentStateAdapter) {
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, pos ->
            tab.text = pagerAdapter.getPageTitle(pos)
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(this)
    }

    /**
     * Opens the system chooser with the booth's sharing text as plain text.
     */
    private fun shareSellerBooth() {
        startActivity(
            Intent.createChooser(
                Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, viewModel.sharingDesc)
                },
                string(R.string.auc_booth_share)
            )
        )
    }

    private fun showNoResultPageWhenSellerNotFound() {
        if (viewModel.isStoreNotFound) {
            showSellerNotFound()
        }
    }

    /**
     * The back action pops this fragment through the activity's navigation controller.
     */
    private fun showSellerNotFound() {
        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_product_item_seller_not_exist)
            .setDrawableResId(R.drawable.auc_vt_icon_oops)
            .setActionButtonText(R.string.auc_product_item_back) { _ ->
                activity?.findNavigationController()?.popFragment()
            }
            .show(true)
    }

    private fun showWebPageDialogFragment(url: String) {
        // The title is empty, and a tag taken from hashCode gives each dialog instance its own
        // tag.
        val fragment = AucWebPageDialogFragment.newInstance("", url)
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    /**
     * Every booth emission re-applies the seller id, follow button and click listeners, so they
     * always refer to the latest data.
     */
    internal fun updateHeader(boothInfo: BoothInfo) {
        val header = binding.header
        header.setSellerId(viewModel.ecid)
        header.setupFollowButton(requireActivity())
        header.updateBoothInfo(boothInfo)
        header.setOnBoothPanelClickListener { header.toggleStatisticsPanelVisibility() }
        header.setOnAvgShipDayInfoClicked { url -> showWebPageDialogFragment(url) }
        header.setOnCancelRateInfoClicked { url -> showWebPageDialogFragment(url) }
    }

    /**
     * A null value means visibility is not known yet, so the header is left untouched.
     */
    internal fun updateMoreButton(isVisible: Boolean?) {
        if (isVisible == null) {
            return
        }
        binding.header.isMoreButtonVisible(isVisible)
        binding.header.setOnMoreButtonClickListener(onMoreButtonClickListener)
    }

    /**
     * Rating clicks are logged and then open the rating screen for this ecid.
     */
    internal fun updateRating(ratingInfo: RatingInfo?) {
        val header = binding.header
        header.updateRating(ratingInfo)
        header.setOnRatingScoreClickListener {
            tracker.logRatingClick()
            activity?.findNavigationController()?.pushChildFragment(
                AucRatingMainFragment.newInstance(viewModel.ecid)
            )
        }
    }

    /**
     * Builds a new adapter for each emission and adds only the Page entries. offscreenPageLimit
     * counts every component: 3 components give 2, and 1 or 0 give 1, because the pager rejects
     * values below 1.
     */
    internal fun updateTabs(pages: List<TabComponent>) {
        val adapter = ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        setupLiveProfileButton(pages)
        pages.filterIsInstance<TabComponent.Page>().forEach { page ->
            adapter.addTab(page.title, page.fragmentFactory)
        }
        pagerAdapter = adapter
        val viewPager = binding.viewPager
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = (pages.size - 1).coerceAtLeast(1)
        // Swiping is off, so pages change only through tabs or the switch functions.
        viewPager.isUserInputEnabled = false
        setupTabsWithViewPager(adapter)
        // Runs after the adapter and mediator are in place, so the title lookup can see the new
        // pages.
        switchTabIfNeeded()
    }

    /**
     * Returns CONSUMED so views below this fragment receive no insets.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onApplyWindowInsets(v, insets)
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Logs the selected tab by its adapter title; nothing is logged if there is no adapter or
     * title.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            pagerAdapter?.getPageTitle(position)?.run {
                tracker.logBoothInfoClick(toString())
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onTabReselected(tab: TabLayout.Tab?) {
        // Reselecting a tab scrolls its page to the top; a null tab returns early.
        val fragment = pagerAdapter?.findFragment(tab?.position ?: return)
        (fragment as? ECSuperFragment)?.scrollToTop()
    }

    /**
     * Re-applies the booth colour whenever the base class asks for the action-bar style to be
     * adjusted.
     */
    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        adjustActionBarStyle(viewModel.boothInfo.value)
    }

    companion object {
        private const val TAG = "AucBoothFragment"
        private const val ARG_TAB_COMPONENT_TYPE = "arg_tab_component_type"

        /**
         * Puts the ecid, error and optional start tab into the argument bundle; the tab key is the
         * one switchTabIfNeeded reads and removes.
         */
        fun newInstance(
            ecid: String?,
            type: TabComponent.Type? = null,
            error: ECError? = null
        ): AucBoothFragment {
            val fragment = AucBoothFragment()
            val bundle = bundleOf(
                "arg_ecid" to ecid,
                "arg_error" to error,
                ARG_TAB_COMPONENT_TYPE to type
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
