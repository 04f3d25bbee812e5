/*
 * Shows one store's booth page: a header with store details, a tab strip linked to a pager of
 * child pages, a chat button, and an empty view when the store can't be shown. StoBoothViewModel
 * owns the store id, the loaded page and the tab list, and its load state drives which views are
 * visible. When loading finishes on an open booth, the fragment fills the header, records browse
 * history, builds the pager adapter and tabs, and applies the store's style color. Tab selection,
 * the coupon shortcut sent up by child pages, and the header's popup menu all move between pages
 * or push new screens, and most actions log a tracking event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoothBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPageV2
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.models.StoPurchasingNoteData
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.reminder.getFeatureHintAnchor
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPageStyleHelper
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoBoothViewModel
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.StringFormatter
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class StoBoothFragment : ECSuperFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding is only valid between those two
     * calls and throws outside them.
     */
    private var _binding: StoFragmentBoothBinding? = null
    internal val binding get() = _binding!!

    /**
     * The factory gets this fragment's arguments, so a fragment created without arguments (for
     * example not through newInstance) fails here on first use.
     */
    internal val viewModel: StoBoothViewModel by viewModels { StoBoothViewModel.Factory(requireArguments()) }

    /**
     * Replaced each time updateTabs runs and cleared with the view, so lookups through it return
     * null before tabs are built.
     */
    private var pagerAdapter: ECSuperFragmentStateAdapter? = null
    /**
     * Holds the loading view inflated in onViewCreated so updateTabs can hide it as well.
     */
    private var progressView: View? = null

    val storeId: String get() = viewModel.storeId
    /**
     * Position of the tab selected before the current one; onTabSelected updates it only after
     * logging, so the log can name the page the user came from.
     */
    private var prevTabPosition = 0

    /**
     * Receives the store color once loading finishes, and is then used both for the options menu
     * and for the action bar style.
     */
    internal val styleHelper = StoPageStyleHelper()

    private val onTabSelected = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val position = tab.position
            // Positions outside the view model's tab list, or tabs without a type, are ignored,
            // and no switch or log happens.
            val boothTab = viewModel.tabs?.getOrNull(position) ?: return
            val type = boothTab.type ?: return
            switchTab(type)
            logFlurryEventOnTabChanged(position)
            prevTabPosition = position

            // The coupon shortcut scrolls the page at index 0, so it is hidden as soon as any
            // other tab is chosen.
            if (position != 0) {
                val couponShortcut = binding.couponShortcut
                if (couponShortcut.isVisible) {
                    couponShortcut.startExitAnimation()
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}

        override fun onTabUnselected(tab: TabLayout.Tab) {}
    }

    private val onChatFabClicked = View.OnClickListener { view ->
        val imUUID = viewModel.boothPage.value?.data?.booth?.imUUID
        // Without a chat id on the loaded booth, a tap does nothing and logs nothing.
        if (imUUID != null) {
            StoChatRequest.ByPeerUserId(imUUID).launchIn(this)

            // Tells the feature hint anchored on this view that it was tapped.
            view.getFeatureHintAnchor().notifyOnClick()
            val logFlurryParams = ECFlurryParams().apply {
                targetType = "chat"
            }
            FlurryTracker.logFlurryEvent(
                "boothlisting_imfab_click",
                logFlurryParams
            )
        }
    }

    private val onAvatarClicked = View.OnClickListener {
        // Jumps back to the view model's default tab; switchTab does nothing if that type has no
        // tab.
        switchTab(viewModel.defaultTab)
    }

    private val onAvgRatingClicked = View.OnClickListener {
        // The evaluation screen opens only if a navigation controller is found, but the click is
        // logged either way.
        findNavigationController()?.let {
            it.pushChildFragment(StoBoothEvaluationFragment.newInstance(viewModel.storeId))
        }
        val logFlurryParams = ECFlurryParams().apply {
            linkName = getString(R.string.sto_menu_store_info)
        }
        FlurryTracker.logFlurryEvent(
            "storelisting_options_click",
            logFlurryParams
        )
    }

    /**
     * Child pages send this result when they find a coupon not yet received; the bundle carries
     * the list position of that coupon, and getInt gives 0 if it is missing.
     */
    private val onFoundFirstNotReceivedCoupon = FragmentResultListener { _, bundle ->
        val position = bundle.getInt("position")
        // The shortcut is shown only while the first page is current and it is not already
        // visible, so repeated results don't restart the animation.
        if (binding.viewPager.currentItem != 0 || binding.couponShortcut.isVisible) {
            return@FragmentResultListener
        }

        val couponShortcut = binding.couponShortcut

        couponShortcut.startEnterAnimation()
        // Tapping the shortcut hides it, collapses the app bar with animation, and asks the first
        // page to scroll to the coupon's position, provided that page exists and is a
        // StoBoothMainPageFragment.
        couponShortcut.setOnClickListener {
            couponShortcut.startExitAnimation()
            binding.appbarLayout.setExpanded(false, true)
            pagerAdapter?.findFragment(0)?.let { fragment ->
                if (fragment is StoBoothMainPageFragment) {
                    fragment.smoothScrollToPosition(position)
                }
            }

            val logFlurryParams = ECFlurryParams().apply {
                linkName = getString(R.string.sto_found_coupon)
            }

            FlurryTracker.logFlurryEvent(
                "storepromots_notice_click",
                logFlurryParams
            )
        }

        // The display event is logged each time the shortcut appears, separately from the click
        // event logged when it is tapped.
        val logFlurryParams = ECFlurryParams().apply {
            linkName = getString(R.string.sto_found_coupon)
        }
        FlurryTracker.logFlurryEvent(
            "storepromots_notice_display",
            logFlurryParams
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsSearchViewNeedExpand(true)
        setHasOptionsMenu(true)

        // Registered on the child fragment manager with this fragment as lifecycle owner, so
        // results from the child pages reach this fragment only while it is at least started.
        childFragmentManager.setFragmentResultListener(
            "foundFirstNotReceivedCoupon",
            this,
            onFoundFirstNotReceivedCoupon
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.sto_menu_fragment_booth, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentBoothBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The pager's adapter is cleared while the binding is still valid; nulling _binding first
        // would make the binding access here throw.
        pagerAdapter = null
        binding.viewPager.adapter = null

        progressView = null
        _binding = null

        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Screen views are logged with the store id as content id.
        val logFlurryParams = ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_BADGE)
            contentId = viewModel.storeId
        }
        FlurryTracker.logFlurryEvent(
            "booth_view_classic",
            logFlurryParams
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the share item is handled here; any other item goes to the superclass.
        if (item.itemId == R.id.menu_share) {
            shareSellerBooth()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Lets the style helper adjust the menu items for the store's style color.
        styleHelper.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)

        binding.fabChat.getThrottle().setOnClickListener(onChatFabClicked)
        binding.boothHeader.rating.getThrottle().setOnClickListener(onAvgRatingClicked)
        binding.boothHeader.avatar.getThrottle().setOnClickListener(onAvatarClicked)

        // The loading view is inflated once from its stub and reused for every later load state.
        val loadingView = ViewUtils.inflateLoadingView(binding.loadingViewstub)
        progressView = loadingView

        // Loading hides all content and shows the spinner. NotLoading shows content only for an
        // open booth and otherwise builds the empty view. Any other state, such as an error,
        // leaves the views unchanged.
        viewModel.loadState.observe(viewLifecycleOwner) { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                    loadingView.isVisible = true
                    binding.appbarLayout.isVisible = false
                    binding.tabs.isVisible = false
                    binding.viewPager.isVisible = false
                    binding.fabChat.isVisible = false
                    binding.emptyView.root.isVisible = false
                }

                is LoadState.NotLoading -> {
                    loadingView.isVisible = false
                    val response = viewModel.boothPage.value
                    val booth = response?.data?.booth

                    // A booth whose isOpen is false or null, or a missing response, goes to the
                    // empty view; for example isOpen = null shows only the image and the button.
                    if (response != null && booth?.isOpen == true) {
                        binding.appbarLayout.isVisible = true
                        binding.tabs.isVisible = true
                        binding.viewPager.isVisible = true
                        binding.fabChat.isVisible = true
                        // Header and tabs are filled before the style color is set, and the color
                        // is set before the action bar is restyled, so the action bar picks up
                        // this store's color.
                        updateBrowseHistory(booth)
                        updateHeader(response)
                        updateTabs(response)
                        styleHelper.setStyleColor(viewModel.styleColor)
                        styleHelper.onAdjustActionBarStyle(requireActivity())
                    } else {
                        handleEmptyView(booth)
                    }
                }

                else -> {}
            }
        }
    }

    override fun onAdjustActionBarStyle() {
        // Runs the superclass styling first, then reapplies the store's style so the store color
        // is applied last.
        super.onAdjustActionBarStyle()
        styleHelper.onAdjustActionBarStyle(requireActivity())
    }

    override var searchTrackingParams: MNCTrackingParams
        set(value) {
            super.searchTrackingParams = value
        }
        get() {
        // Reads come from the fragment at the pager's current page; when that page is not an
        // ECSuperFragment or no adapter exists yet, a fresh set of params is built instead. Values
        // set through the setter are passed to the superclass but not returned here.
        val fragment = pagerAdapter?.findFragment(binding.viewPager.currentItem) as? ECSuperFragment
        return fragment?.searchTrackingParams ?: MNCTrackingParams.buildTrackingParams {
            setSpaceId("", 0L)
        }
    }

    internal fun handleEmptyView(booth: StoStoreSellerPage.Booth?) {
        val emptyView = binding.emptyView

        // Every empty case gets the same alert image and a button that switches the main tab bar
        // to DiscoveryStream, when a tab bar controller is found.
        emptyView.noResultImg.setImageResource(R.drawable.sto_vt_ic_empty_alert)

        emptyView.optionButton.apply {
            text = string(R.string.sto_booth_empty_btn)
            isVisible = true

            setOnClickListener {
                val tabBarController = activity?.findTabBarController()
                if (tabBarController != null) {
                    tabBarController.changeTab(StoMainTab.DiscoveryStream)
                }
            }
        }

        // Only a booth explicitly marked closed gets the closed-store text and the company
        // details.
        if (booth != null && booth.isOpen == false) {
            emptyView.noResultText.text = string(R.string.sto_booth_empty_content)

            val companyInfo = booth.companyInfo
            if (companyInfo != null) {
                // Each non-blank company field adds one formatted line in a fixed order: name,
                // phone, fax, address. For example, a name and phone with blank fax and address
                // give two lines; if all four are blank, desc is empty and the description view is
                // hidden.
                val desc = buildString {
                    if (!companyInfo.companyName.isNullOrBlank()) {
                        append(
                            string(R.string.sto_booth_empty_company_name, companyInfo.companyName)
                        )
                    }

                    if (!companyInfo.tel.isNullOrBlank()) {
                        append(
                            string(R.string.sto_booth_empty_company_phone, companyInfo.tel)
                        )
                    }

                    if (!companyInfo.fax.isNullOrBlank()) {
                        append(
                            string(R.string.sto_booth_empty_company_fax, companyInfo.fax)
                        )
                    }

                    if (!companyInfo.address.isNullOrBlank()) {
                        append(
                            string(R.string.sto_booth_empty_company_address, companyInfo.address)
                        )
                    }
                }.toString()
                emptyView.noResultDesc.text = desc
                emptyView.noResultDesc.isVisible = desc.isNotEmpty()
            }
        }

        emptyView.noResultView.isVisible = true
        emptyView.root.isVisible = true
    }

    fun switchTab(type: StoBoothTab.Type) {
        // Returns quietly when tabs are not loaded yet or no tab has the requested type.
        val tabs = viewModel.tabs ?: return
        val index = tabs.indexOfFirst { it.type == type }
        if (index == -1) {
            return
        }

        // Runs on the fragment's lifecycle scope and waits until it is started, so a switch
        // requested while stopped happens on return; the view model is told of the change only
        // after the pager moves.
        lifecycleScope.launchWhenStarted {
            binding.viewPager.setCurrentItem(index, true)
            viewModel.notifyTabChanged(type)
        }
    }

    private fun logFlurryEventOnTabChanged(position: Int) {
        // Nothing is logged before the pager adapter exists.
        val adapter = pagerAdapter ?: return

        // 只有一個 tab，不記錄
        val tabs = viewModel.tabs.orEmpty()
        if (tabs.size <= 1) {
            return
        }

        // The link name is the label of the previous tab's type, then "_", then the new page's
        // title. For example, moving from a Product tab to a page titled T gives the Product label
        // followed by "_T". A previous tab of another type gives just "_T".
        val targetId = buildString {
            when (viewModel.getTab(prevTabPosition)?.type) {
                StoBoothTab.Type.MainPage -> {
                    append("主打")
                }
                StoBoothTab.Type.Product -> {
                    append("分類商品")
                }
                StoBoothTab.Type.PromotionList -> {
                    append("優惠活動")
                }
                else -> {
                    // do nothing
                }
            }
            append("_")
            append(adapter.getPageTitle(position))
        }

        val logFlurryParams = ECFlurryParams().apply {
            linkName = targetId
        }
        FlurryTracker.logFlurryEvent(
            "boothlisting_option_click",
            logFlurryParams
        )
    }

    private fun setupTabsWithViewPager(adapter: ECSuperFragmentStateAdapter) {
        // The mediator takes each tab's text from the adapter's page titles and keeps the tab
        // strip and pager selection in step.
        TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()

        // Selection changes, whether from taps or from switchTab moving the pager, all pass
        // through onTabSelected.
        binding.tabs.addOnTabSelectedListener(onTabSelected)
    }

    private fun shareSellerBooth() {
        val id = viewModel.storeId
        // The shared text is a store page link built from the store id.
        val link = "https://tw.mall.yahoo.com/store/$id"

        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, link)
            type = "text/plain"
        }

        val title = string(R.string.sto_share_store)
        // The send intent is wrapped in a chooser titled with the share string, and the click is
        // logged before the chooser opens.
        val shareFormIntent = Intent.createChooser(shareIntent, title)

        val params = ECFlurryParams().apply {
            linkName = "share"
        }
        FlurryTracker.logFlurryEvent("boothlisting_share_click", params)

        startActivity(shareFormIntent)
    }

    private fun showAboutMePage() {
        // The page opens only if a navigation controller exists, the loaded page is a
        // StoBoothPageV2, and it has a booth with company info; otherwise nothing happens.
        val navigationController = findNavigationController() ?: return
        val response = viewModel.boothPage.value as? StoBoothPageV2 ?: return
        val booth = response.data?.booth ?: return
        val companyInfo = booth.companyInfo ?: return

        // Combines fields from the booth (id, short description, open date) with fields from its
        // company info.
        val boothIntroData = StoBoothIntroFragment.BoothIntroData(
            storeId = booth.id,
            shortDescription = booth.shortDescription,
            imageUrl = companyInfo.profileImg?.md?.src,
            detailDesc = companyInfo.detailDesc,
            companyName = companyInfo.companyName,
            businessOwner = companyInfo.businessOwner,
            tel = companyInfo.tel,
            fax = companyInfo.fax,
            address = companyInfo.address,
            openDate = booth.openDate,
            vatNumber = companyInfo.vatNumber,
        )

        navigationController.pushChildFragment(
            StoBoothIntroFragment.newInstance(boothIntroData)
        )
    }

    private fun showShoppingNotePage() {
        val navigationController = findNavigationController() ?: return
        val response = viewModel.boothPage.value as? StoBoothPageV2 ?: return
        val booth = response.data?.booth ?: return
        // Booths without an id open nothing.
        val id = booth.id ?: return

        navigationController.pushChildFragment(
            StoBoothPurchasingNoteFragment.newInstance(
                id,
                StoPurchasingNoteData.createFrom(booth)
            )
        )
    }

    private fun showAddShortcutDialog() {
        val response = viewModel.boothPage.value as? StoBoothPageV2 ?: return
        val booth = response.data?.booth ?: return

        // The store id comes from the view model, not from the booth, while the name, logo and
        // rating come from the loaded booth.
        val id = viewModel.storeId
        val name = booth.storeName
        val logoUrl = booth.iconImg?.md?.src
        // A booth without a rating score is stored as 0f, which gives the text "0.0".
        val ratingAverage = booth.ratingScore?.ratingAverage ?: 0f

        val data = ECStore(id, logoUrl, null, name, ratingAverage.toString(), null)
        // The shortcut is added right away, and the same action is then logged to three trackers.
        ViewUtils.addStoreShortcut(data)

        // yi13n
        YI13NTracker.logEvent(
            "tap",
            ECEventParams(
                "more_options",
                "add_shortcut",
                "store",
                id,
                name,
                0,
                0,
                null,
            )
        )

        // flurry
        FlurryTracker.logFlurryEvent(
            "storelisting_options_click",
            ECFlurryParams().apply {
                linkName = string(R.string.sto_product_item_shortcut)
                // A store without a name is logged with the content name "na".
                contentName = name ?: "na"
            }
        )

        // splunk
        SplunkTracker.logFavoriteStoreShortCut(data, "add", "from_user")
    }

    internal fun updateBrowseHistory(booth: StoStoreSellerPage.Booth?) {
        // Nothing is recorded without a booth. The rating is passed as text, or as null when the
        // booth has no score.
        booth ?: return
        val id = booth.id
        val name = booth.storeName
        val ratingAvg = booth.ratingScore?.ratingAverage?.toString()
        val logoUrl = booth.iconImg?.md?.src

        val store = ECStore(id, null, null, name, ratingAvg, logoUrl)
        // Called on every NotLoading result for an open booth, so each completed load adds the
        // store to recent browses again.
        ECStoreClient.addRecentBrowsedStore(store)
    }

    internal fun updateHeader(v: StoBoothPageV2) {
        val booth = v.data?.booth ?: return
        val context = requireContext()
        // A missing rating becomes 0f, shown as "--" below rather than as a zero score.
        val ratingAverage = booth.ratingScore?.ratingAverage ?: 0f
        // The follower count arrives as text; null or non-numeric values such as "1.2k" count as
        // 0, while "1200" gives 1200.
        val followerCount = booth.followerCount?.toIntOrNull() ?: 0
        val lastLoginTime = booth.lastLoginTime

        binding.boothHeader.apply {
            avatar.load(booth.iconImg?.md?.src)

            superiorTag.isVisible = booth.isSuperior == true

            title.text = booth.displayStoreName

            rating.text = string(R.string.sto_rating_avg, if (ratingAverage == 0f) "--" else ratingAverage)
            fansCounts.text = StringFormatter.formatFansCount(context, followerCount)

            // The follow button only needs the store id; its listener logs each add or remove with
            // the store's id and name.
            followButton.setStore(ECStore(storeId = booth.id))
            followButton.setOnStoreCollectionChangedListener(object : OnStoreCollectionChangedListener {
                override fun onStoreCollectionChanged(view: View, store: ECStore, isCollected: Boolean) {
                    val params = ECFlurryParams().apply {
                        targetId = store.storeId
                        targetName = store.storeName
                        targetState = if (isCollected) "add" else "remove"
                    }
                    FlurryTracker.logFlurryEvent(
                        "boothlisting_favorite_click",
                        params
                    )
                }
            })

            // The last-seen line is hidden when the booth has no login time.
            if (lastLoginTime != null) {
                lastAccessTime.text = ECSuperTimeUtils.getOnlineTimeString(context, lastLoginTime)
                lastAccessTime.isVisible = true
            } else {
                lastAccessTime.isVisible = false
            }

            // popup menu
            updateMoreButton()
        }

        updateEvaluationInfo(booth.storeEvaluation)
    }

    private fun updateEvaluationInfo(evaluation: StoStoreSellerPage.StoreEvaluation?) {
        binding.boothHeader.boothEvaluationInfo.apply {
            // Each metric missing from the evaluation, or a missing evaluation, sets that text to
            // null and so clears it.
            shippingVelocity.text = evaluation?.shippingVelocity?.let {
                string(R.string.ecsuper_n_days, it)
            }

            shortRate.text = evaluation?.shortRate?.let {
                string(R.string.ecsuper_n_percent, it)
            }

            replyVelocity.text = evaluation?.replyVelocity?.let {
                string(R.string.ecsuper_n_days, it)
            }
        }
    }

    private fun updateMoreButton() {
        binding.boothHeader.moreButton.apply {
            isVisible = true
            // Clicks are throttled, and each click builds and shows a new popup anchored to the
            // button.
            getThrottle().setOnClickListener {
                showMoreButtonPopupMenu(it)
            }
        }
    }

    private fun showMoreButtonPopupMenu(anchor: View) {
        val popupMenu = PopupMenu(requireContext(), anchor)

        // Ids are generated fresh for each popup and are distinct from one another, so the when
        // below can tell the three items apart.
        val GROUP_ID = View.generateViewId()
        val ITEM_ID_MESSAGE = View.generateViewId()
        val ITEM_ID_SHOPPING_NOTE = View.generateViewId()
        val ITEM_ID_SHORTCUT = View.generateViewId()

        popupMenu.menu.apply {
            add(GROUP_ID, ITEM_ID_MESSAGE, 0, R.string.sto_store_contact)
            add(GROUP_ID, ITEM_ID_SHOPPING_NOTE, 1, R.string.sto_sidebar_item_shopping_notice)
            add(GROUP_ID, ITEM_ID_SHORTCUT, 2, R.string.sto_product_item_shortcut)
        }

        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                ITEM_ID_MESSAGE -> {
                    showAboutMePage()
                    true
                }
                ITEM_ID_SHOPPING_NOTE -> {
                    showShoppingNotePage()
                    true
                }
                ITEM_ID_SHORTCUT -> {
                    showAddShortcutDialog()
                    true
                }
                else -> false
            }
        }

        popupMenu.show()
    }

    private fun updateSearchViewHint(booth: StoStoreSellerPage.Booth?) {
        if (booth == null) {
            return
        }

        // Without a store id or name, no search condition is set. The style color, when present,
        // also styles categories in the search UI.
        val storeId = booth.id ?: return
        val storeName = booth.storeName ?: return
        val logo = booth.iconImg?.md?.src
        val styleColor = booth.styleColorInt

        val condition = MNCSearchConditionData().also {
            it.seller = MNCSeller.buildSeller {
                id = storeId
                name = storeName
                logoUrl = logo
            }

            if (styleColor != null) {
                it.uiSpec.customCategoryStyle =
                    StoPageStyleHelper.createCustomCategoryStyle(styleColor)
            }
        }
        // Setting this scopes the fragment's search to this seller.
        searchConditionData = condition
    }

    internal fun updateTabs(v: StoBoothPageV2) {
        val tabs = v.tabs

        // A new adapter is built from the page's tab list on every call, each tab supplying its
        // title and a factory for its page.
        val adapter = ECSuperFragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        tabs.forEach { t ->
            adapter.addTab(t.title, t.fragmentFactory)
        }
        pagerAdapter = adapter

        binding.viewPager.let { viewPager ->
            viewPager.adapter = adapter
            // Swiping is turned off, so pages change only through the tab strip or switchTab.
            viewPager.isUserInputEnabled = false
            // Keeps every page but the current one alive, with a floor of 1: 3 tabs give 2, while
            // 1 tab gives 1 rather than 0, which ViewPager2 rejects.
            viewPager.offscreenPageLimit = (tabs.size - 1).coerceAtLeast(1)
        }

        setupTabsWithViewPager(adapter)

        progressView?.isVisible = false

        binding.appbarLayout.isVisible = true
        updateToolbarTitle(v.data?.booth)
        updateSearchViewHint(v.data?.booth)

        // Posted so the pager handles its new adapter before it moves to the view model's selected
        // tab.
        binding.viewPager.post {
            switchTab(viewModel.selectedTab)
        }
    }

    private fun updateToolbarTitle(booth: StoStoreSellerPage.Booth?) {
        if (booth != null) {
            // Reading toolbarTitle also turns off the action bar shadow, so this call has that
            // effect too.
            activity?.title = toolbarTitle
        }
    }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        // The getter changes the action bar as well as returning the booth's display name, with an
        // empty title when no booth is loaded; values set through the setter only reach the
        // superclass.
        activity?.findActionBarController()?.applyChanges {
            actionBarShadowEnabled = false
        }

        return viewModel.boothPage.value?.data?.booth?.displayStoreName ?: ""
    }

    companion object {
        /**
         * The store id and optional default tab are stored in the arguments that the view model
         * factory reads; a null default tab is stored as null.
         */
        fun newInstance(storeId: String, defaultTab: StoBoothTab.Type? = null): ECSuperFragment {
            return StoBoothFragment().apply {
                arguments = bundleOf(
                    "storeId" to storeId,
                    "boothDefaultTab" to defaultTab
                )
            }
        }
    }
}
