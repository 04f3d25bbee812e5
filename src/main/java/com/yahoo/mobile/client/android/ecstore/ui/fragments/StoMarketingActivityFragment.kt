/*
 * Shows a marketing or voucher activity page as a two-column grid of banners and items, and logs
 * screen, swipe and tap events to YI13N and Flurry. The fragment arguments built by newInstance
 * feed the view model factory, whose detail LiveData drives onDetailLoaded. onDetailLoaded either
 * shows the empty view or hands the detail to the adapter, then logs the screen and sets the
 * activity title. Click listeners for banners and items are attached per view holder class through
 * the adapter's event hub. They turn the bound MarketingVisual or MarketingItem into a child
 * fragment push or an activity launch. The adapter and the last banner page outlive the view,
 * while the binding exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMarketingActivityBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.repository.StoMarketingActivityRepository
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoMarketingActivityAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMarketingActivityBannerViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoMarketingItemViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoMarketingActivityViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMarketingActivityFragment : StoFragment(), OnMarketingActivityBannerPageChangeListener {
    private var _binding: StoFragmentMarketingActivityBinding? = null
    /**
     * Throws if read outside the window in which _binding is set, so every use, including the
     * observers, must run while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * The factory receives the arguments bundle written by newInstance, so the fragment must be
     * created with arguments or requireArguments throws.
     */
    private val viewModel: StoMarketingActivityViewModel by viewModels {
        StoMarketingActivityViewModel.Factory(requireArguments())
    }

    /**
     * Delivered only while the view lifecycle is active, because it is registered with
     * viewLifecycleOwner in onViewCreated, so binding is valid here.
     */
    private val onDetailLoaded = Observer<MarketingActivityDetail> { detail ->
        binding.progressBar.visibility = View.GONE

        when {
            // A null detail keeps the default "no activity" text and warning image set in
            // onViewCreated and only swaps the list for the empty view.
            detail == null -> {
                binding.marketingActivityList.visibility = View.GONE
                binding.emptyView.root.visibility = View.VISIBLE
            }
            // Any moduleStatus other than the exact string "1" also hides the list, but replaces
            // the empty-view text with the "activity ended" message.
            detail.moduleStatus != "1" -> {
                binding.marketingActivityList.visibility = View.GONE
                binding.emptyView.root.visibility = View.VISIBLE
                binding.emptyView.noResultText.text = string(R.string.sto_no_marketing_activity_end)
            }
            else -> (binding.marketingActivityList.adapter as? StoMarketingActivityAdapter)?.let {
                it.setMarketingActivityDetail(detail)
            }
        }

        detail?.let {
            // The display mode depends only on visualList: a size of 3 gives "multiple banners",
            // while an empty list gives "single banner".
            val viewType = if (it.visualList.size > 0) {
                "multiple banners"
            } else {
                "single banner"
            }

            // The screen name switches on viewModel.fromVoucher, and the content key joins module
            // id and data key, e.g. "12 + abc".
            YI13NTracker.logScreen(
                if (viewModel.fromVoucher) YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY else YI13NTracker.SCREENNAME_MARKETING_ACTIVITY,
                ECScreenParams(
                    contentName = it.activityName,
                    contentKey = "%s + %s".format(viewModel.moduleId, viewModel.dataKey),
                    displayMode = viewType
                )
            )
            FlurryTracker.logFlurryEvent(
                    "page_view_classic",
                    ECFlurryParams().setScreenName(
                        if (viewModel.fromVoucher) YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY else YI13NTracker.SCREENNAME_MARKETING_ACTIVITY))
        }

        // Runs after any detail, including null. The toolbarTitle getter then yields an empty
        // title until an activity name is loaded.
        @Suppress("DEPRECATION")
        activity?.title = toolbarTitle
    }

    // fragment lifecycle ---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the search menu item for this page before any menu is built.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentMarketingActivityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is kept in itemAdapter after the view is gone, so its page listener is
        // cleared to stop banner swipes from reaching this fragment.
        itemAdapter?.setOnMarketingActivityBannerPageChangeListener(null)

        // Detaching the adapter must come before _binding is nulled, since binding throws once
        // _binding is null.
        binding.marketingActivityList.adapter = null

        _binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)

        // Setup UI
        binding.emptyView.noResultText.text = string(R.string.sto_no_marketing_activity)
        // Sets the default empty-state text and image. onDetailLoaded may later replace the text
        // when the module has ended.
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_warning)
        binding.emptyView.root.visibility = View.GONE

        // The same adapter is reused when the view is recreated. The detail LiveData redelivers
        // its latest value to the new observer, which refills it.
        val adapter = itemAdapter ?: StoMarketingActivityAdapter().also {
            itemAdapter = it
        }

        // Routes clicks by view holder class: item cells go to onItemClicked and banners to
        // onBannerClicked. Both listeners are already set as property initializers when this runs.
        adapter.eventHub {
            setOnClickListener(StoMarketingItemViewHolder::class.java, onItemClicked)
            setOnClickListener(StoMarketingActivityBannerViewHolder::class.java, onBannerClicked)
        }

        adapter.setOnMarketingActivityBannerPageChangeListener(this)

        binding.marketingActivityList.adapter = adapter

        val spanCount = NUM_COLUMNS
        // Uses NUM_COLUMNS columns, the same constant the item tap tracking uses to turn an
        // adapter position into row and column.
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)

        // Banners (view type 1) take the full row, items one column each
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                // With two columns, a banner at position 0 returns 2 and fills the row, while item
                // cells return 1 and sit two per row.
                return if (viewType == 1) {
                    spanCount
                } else {
                    1
                }
            }
        }
        binding.marketingActivityList.layoutManager = gridLayoutManager

        binding.marketingActivityList.addItemDecoration(ProductListItemDecoration(true))

        // Setup observers
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }

        // The registered observer is the onDetailLoaded property, so the list, empty view,
        // tracking and title are all updated in one place.
        viewModel.detail.observe(viewLifecycleOwner, onDetailLoaded)
    }

    override fun onLogScreen(triggerFrom: String) {
        // Reads the detail's current value, so nothing is logged if the detail has not loaded yet.
        val detail = viewModel.detail.value

        if (detail != null) {
            // The display-mode rule is the same as in onDetailLoaded: a non-empty visualList gives
            // "multiple banners", otherwise "single banner".
            val viewType = if (detail.visualList.size > 0) {
                "multiple banners"
            } else {
                "single banner"
            }

            // Both branches log the same parameters and differ only in the screen name given to
            // YI13N and Flurry.
            if (viewModel.fromVoucher) {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY,
                    ECScreenParams(
                        contentName = detail.activityName,
                        contentKey = "%s + %s".format(viewModel.moduleId, viewModel.dataKey),
                        displayMode = viewType
                    )
                )
                FlurryTracker.logFlurryEvent(
                            "page_view_classic",
                            ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY))
            } else {
                YI13NTracker.logScreen(
                    YI13NTracker.SCREENNAME_MARKETING_ACTIVITY,
                    ECScreenParams(
                        contentName = detail.activityName,
                        contentKey = "%s + %s".format(viewModel.moduleId, viewModel.dataKey),
                        displayMode = viewType
                    )
                )
                FlurryTracker.logFlurryEvent(
                        "page_view_classic",
                        ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_MARKETING_ACTIVITY))
            }
        }
    }

    /**
     * The setter forwards to the superclass, but the getter ignores it and always returns the
     * loaded activity name, or "" before loading.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return viewModel.detail.value?.activityName ?: ""
    }

    /**
     * The incoming value is the newly selected page. The field still holds the previous one until
     * the last line.
     */
    override fun onMarketingActivityBannerPageChanged(lastSelectedPage: Int) {
        // Reporting the same page again logs nothing.
        if (this.lastSelectedPage == lastSelectedPage) return

        // A move to a lower page counts as a right swipe: going from page 2 to page 1 logs
        // "right_swipe" with page 2. Only left swipes also send a Flurry event.
        if (this.lastSelectedPage > lastSelectedPage) {
            YI13NTracker.logEvent(
                "right_swipe",
                ECEventParams("banner", null, null, null, null, 0, this.lastSelectedPage, null)
            )
        } else {
            YI13NTracker.logEvent(
                "left_swipe",
                ECEventParams("banner", null, null, null, null, 0, this.lastSelectedPage, null)
            )

            FlurryTracker.logFlurryEvent(
                    if (viewModel.fromVoucher) "voucheractivity_banner_swipe" else "marketing_banner_swipe",
                    ECFlurryParams())
        }

        // Stored in a fragment field that starts at 0, so the first swipe from page 0 to 1 is
        // logged as a left swipe.
        this.lastSelectedPage = lastSelectedPage
    }

    // private --------------------------------------------------------------------------------------------------------

    private val onBannerClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val adapter = event.holder
            // Ignores the click unless the bound data is a MarketingVisual and a navigation
            // controller is found.
            val item = adapter.configuration.data as? MarketingVisual ?: return
            val navController = findNavigationController() ?: return
            val linkUrl = item.rulesUrl

            // Banners without a rules URL do nothing and log nothing. Otherwise the rules page is
            // pushed as a child fragment and the tap is logged with the holder's adapter position.
            if (linkUrl != null) {
                navController.pushChildFragment(
                    StoMarketingActivityNoteFragment.newInstance(linkUrl)
                )

                YI13NTracker.logEvent(
                    "tap",
                    ECEventParams("banner", "notes", "notes", item.rulesUrl, null, 0, adapter.bindingAdapterPosition, null)
                )

                FlurryTracker.logFlurryEvent(
                        if (viewModel.fromVoucher) "voucheractivity_banner_click" else "marketing_banner_click",
                        ECFlurryParams().apply {
                            // Flurry receives the data key as target id and the module id as
                            // target name.
                            setTargetId(viewModel.dataKey)
                            setTargetName(viewModel.moduleId)
                        })
            }
        }
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val adapter = event.holder
            // Ignores the click unless the bound data is a MarketingItem.
            val item = adapter.configuration.data as? MarketingItem ?: return

            // At most one of fragment, activityResult and resultActivityResult is set by the
            // branch chosen below, and it decides how the item opens.
            var fragment: ECSuperFragment? = null
            var activityResult: StoItemPageActivity.ActivityRequest? = null
            var resultActivityResult: StoPromotionDetailActivity.ActivityRequest? = null
            var headId: String? = null
            var itemType: String? = null

            // Branches are checked in order and the first match wins. An item with storeId and
            // keyword but no promotion becomes a store keyword search, even if it also has a
            // productId.
            when {
                item.storeId != null && item.promoId != null && item.promoType != null -> { // activity in store

                    // promoType is compared ignoring case, so "Amount" and "AMOUNT" both open the
                    // promotion detail activity. Unknown promo types fall back to the store's
                    // product tab.
                    when {
                        item.promoType.equals(PROMOTE_TYPE_AMOUNT, true) -> {
                            itemType = "amount promotion"
                            headId = "%s - %s".format(item.storeId, item.promoId)
                            resultActivityResult = StoPromotionDetailActivity.ActivityRequest(
                                item.promoId ?: "", item.storeId ?: "")
                        }
                        item.promoType.equals(PROMOTE_TYPE_ECOUPON, true) -> {
                            itemType = "ecoupon promotion"
                            headId = "%s - %s".format(item.storeId, item.promoId)
                            fragment = StoEcouponPromotionFragment.newInstance(
                                item.promoId, item.storeId
                            )
                        }
                        else -> {
                            itemType = "store"
                            headId = item.storeId
                            fragment = StoBoothFragment.newInstance(item.storeId, StoBoothTab.Type.Product)
                        }
                    }
                }
                // Requires a link URL and a promo type equal to PROMOTE_TYPE_ECOUPON_LINK ignoring
                // case. The link then opens in the note fragment.
                item.linkUrl != null && item.promoType.equals(PROMOTE_TYPE_ECOUPON_LINK, true) -> {
                    itemType = "ecoupon promotion_web"
                    headId = item.linkUrl
                    fragment = StoMarketingActivityNoteFragment.newInstance(item.linkUrl)
                }
                item.keyword != null && item.storeId != null -> { // search keyword in store

                    itemType = "store keyword"
                    headId = "%s - %s".format(item.storeId, item.keyword)
                    fragment = StoSearchResultFragment.newInstanceWithStoreId(
                        item.storeId, item.keyword
                    )
                }
                // A keyword search across the whole platform also needs a productId here, and it
                // applies only when storeId is null.
                item.keyword != null && item.productId != null && item.storeId == null -> { // search keyword in yahoo platform

                    itemType = "keyword"
                    headId = item.keyword
                    fragment = StoSearchResultFragment.newInstance(item.keyword)
                }
                // Reached only when promoId is null, because any item with storeId, promoId and
                // promoType took the first branch.
                item.storeId != null && item.ccatId != null && item.promoId == null -> { // category in store

                    itemType = "store category"
                    headId = "%s - %s".format(item.storeId, item.ccatId)
                    fragment = StoSearchBoothSubCategoryFragment.newInstance(item.storeId, item.ccatId)
                }
                item.storeId != null && item.promoId == null -> { // all product in store
                    itemType = "store"
                    headId = item.storeId
                    fragment = StoBoothFragment.newInstance(item.storeId, StoBoothTab.Type.Product)
                }
                // If no branch matches, for example storeId and promoId set but promoType null,
                // nothing is opened. The tap is still logged with null type and id.
                item.productId != null && item.storeId == null -> { // product detail in yahoo platform
                    itemType = "item"
                    headId = item.productId
                    activityResult = StoItemPageActivity.ActivityRequest.fromProductId(headId ?: "")
                }
            }

            // Checks in the order fragment, promotion detail, product page. Each launch is skipped
            // silently when no controller is found.
            if (fragment != null) {
                findNavigationController()?.pushChildFragment(fragment)
            } else if (resultActivityResult != null) {
                requireActivity().findActivityResultController()?.launchPromotionDetail(
                    resultActivityResult
                )
            } else if (activityResult != null) {
                requireActivity().findActivityResultController()?.launchProductItem(
                    activityResult
                )
            }

            // tracking

            val position = Math.floor(((adapter.bindingAdapterPosition - 1) / NUM_COLUMNS).toDouble()).toInt()
            val itemName = item.itemName ?: "na"

            YI13NTracker.logEvent(
                "tap",
                ECEventParams(
                    "items",
                    "items",
                    itemType,
                    headId,
                    itemName,
                    position,
                    (adapter.bindingAdapterPosition - 1) % NUM_COLUMNS,
                    null
                )
            )

            FlurryTracker.logFlurryEvent(
                    if (viewModel.fromVoucher) "voucheractivity_item_click" else "marketing_item_click",
                    ECFlurryParams().apply {
                        // Flurry gets headId, such as "store - promo" or a keyword, as the target
                        // id, and the item name or "na" as the target name.
                        setTargetId(headId)
                        setTargetName(itemName)
                    })
        }
    }

    /**
     * Kept outside the binding, so it keeps the last banner page reported across view recreation
     * for the swipe direction check.
     */
    private var lastSelectedPage: Int = 0
    private var itemAdapter: StoMarketingActivityAdapter? = null

    companion object {
        /**
         * Sets the grid's column count and is also the divisor for the row and column sent with
         * item taps.
         */
        private const val NUM_COLUMNS = 2

        private const val PROMOTE_TYPE_AMOUNT = "amount"
        private const val PROMOTE_TYPE_ECOUPON = "ecoupon"
        /**
         * These promo type constants are matched ignoring case against MarketingItem.promoType in
         * onItemClicked.
         */
        private const val PROMOTE_TYPE_ECOUPON_LINK = "ecoupon2"

        /**
         * Generates Java overloads that omit the trailing fromVoucher and repositoryClass, which
         * then default to false and null.
         */
        @JvmOverloads
        fun newInstance(
            moduleId: String?,
            dataKey: String?,
            fromVoucher: Boolean = false,
            repositoryClass: Class<out StoMarketingActivityRepository>? = null
        ): StoMarketingActivityFragment = StoMarketingActivityFragment().apply {
            // A null repositoryClass stores a null class name under its key, just as null module
            // ids and data keys are stored as null.
            arguments = bundleOf(
                "moduleId" to moduleId,
                "dataKey" to dataKey,
                "from_voucher" to fromVoucher,
                // The repository class is passed by its Java canonical name.
                "marketing_activity_repository_class_name" to repositoryClass?.canonicalName
            )
        }
    }
}
