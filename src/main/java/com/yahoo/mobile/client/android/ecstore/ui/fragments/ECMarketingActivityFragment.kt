/*
 * Shows a marketing activity as a two-column staggered grid whose adapter also reports banner
 * clicks and page changes, fills it from ECMarketingActivityViewModel and sends taps to other
 * screens. onViewCreated builds the list and adapter, registers this fragment as banner listener
 * and item click handler, then observes the view model's loading flag and detail. Each detail
 * emission updates the list or empty view, logs a screen view and refreshes the activity title.
 * Item taps pick a destination from whichever MarketingItem fields are set, navigate there and log
 * to YI13NTracker and FlurryTracker; fromVoucher switches screen names and Flurry keys throughout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentMarketingActivityBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerClickListener
import com.yahoo.mobile.client.android.ecstore.listener.OnMarketingActivityBannerPageChangeListener
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.models.MarketingItem
import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.MarketingActivityAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.MarketingItemViewHolder
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.ECMarketingActivityViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECMarketingActivityFragment : ECFragment(), OnMarketingActivityBannerClickListener, OnMarketingActivityBannerPageChangeListener {

    /**
     * Created lazily on first access; requireArguments() throws unless arguments were set, so the
     * fragment must be built through newInstance, whose bundle is handed to the factory.
     */
    private val viewModel: ECMarketingActivityViewModel by viewModels { ECMarketingActivityViewModel.Factory(requireArguments()) }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * read it only from view callbacks and observers tied to viewLifecycleOwner.
     */
    private var _binding: StoFragmentMarketingActivityBinding? = null

    private val binding: StoFragmentMarketingActivityBinding
        get() = _binding!!

    /**
     * Last page the banner pager reported, starting at 0; each new page is compared with it to
     * tell the swipe direction.
     */
    private var lastSelectedPage: Int = 0

    override val title: String
        get() {
            // Empty until the detail has loaded.
            return viewModel.detail.value?.activityName ?: ""
        }

    override fun logScreen() {
        // Logs nothing while the detail is still null. tips is "multiple banners" whenever
        // visualList has any entry and "single banner" only when it is empty; the second screen
        // parameter joins moduleId and dataKey, so "m1" and "k2" give "m1 + k2".
        viewModel.detail.value?.let { marketingActivityDetail: MarketingActivityDetail ->
            val tips = if (marketingActivityDetail.visualList.size > 0) {
                "multiple banners"
            } else {
                "single banner"
            }

            val screenName = if (viewModel.fromVoucher) {
                YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY
            } else {
                YI13NTracker.SCREENNAME_MARKETING_ACTIVITY
            }

            YI13NTracker.logScreen(screenName, ECScreenParams(marketingActivityDetail.activityName, viewModel.moduleId + " + " + viewModel.dataKey, tips))
            FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turned off in onCreate, before any view is built.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentMarketingActivityBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        // Cleared before the superclass call so no binding outlives its views.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Runs on every detail emission while the view exists, so binding is present. It always hides
     * the progress bar, then shows one of three states; any non-null detail also repeats the
     * screen logging done in logScreen, and the title is reset from the new value.
     */
    private val onDetailLoaded = Observer<MarketingActivityDetail?> { detail ->
        binding.progressBar.setVisibility(View.GONE)
        when {
            detail == null -> {
                binding.marketingActivityList.setVisibility(View.GONE)
                // The empty view keeps the default text and warning icon set in onViewCreated.
                binding.emptyView.root.setVisibility(View.VISIBLE)
            }
            // Any status other than "1" hides the list and swaps the empty text for the end
            // message.
            detail.moduleStatus != "1" -> {
                binding.marketingActivityList.setVisibility(View.GONE)
                binding.emptyView.root.setVisibility(View.VISIBLE)
                binding.emptyView.noResultText.setText(string(R.string.sto_no_marketing_activity_end))
            }
            else -> {
                // The as? cast yields null if the adapter is missing or of another type, and then
                // the detail is dropped without effect.
                val adapter = binding.marketingActivityList.adapter as? MarketingActivityAdapter
                adapter?.setMarketingActivityDetail(detail)
            }
        }

        if (detail != null) {
            val tips = if (detail.visualList.size > 0) {
                "multiple banners"
            } else {
                "single banner"
            }

            val screenName = if (viewModel.fromVoucher) {
                YI13NTracker.SCREENNAME_VOUCHER_ACTIVITY
            } else {
                YI13NTracker.SCREENNAME_MARKETING_ACTIVITY
            }

            YI13NTracker.logScreen(screenName, ECScreenParams(detail.activityName, viewModel.moduleId + " + " + viewModel.dataKey, tips))
            FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().setScreenName(screenName))
        }
        // title reads viewModel.detail.value, which LiveData has already set to this emission
        // before calling observers.
        activity?.setTitle(title)
    }

    /**
     * Repeated taps flagged by FastClickUtils are ignored. Only banners with a rulesUrl act: the
     * URL opens in ECMarketingActivityNoteFragment and the tap is logged with the banner position;
     * nothing happens when no NavigationController is found.
     */
    override fun onMarketingActivityBannerClicked(position: Int, banner: MarketingVisual) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        val nav: NavigationController? = this.findNavigationController()
        if (nav != null) {
            banner.rulesUrl?.let {
                nav.pushChildFragment(
                        ECMarketingActivityNoteFragment.newInstance(it),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                )
                YI13NTracker.logEvent("tap", ECEventParams("banner",
                        "notes", "notes", banner.rulesUrl,
                        null, 0, position, null))
                val flurryEventKey = if (viewModel.fromVoucher) {
                    "voucheractivity_banner_click"
                } else {
                    "marketing_banner_click"
                }
                FlurryTracker.logFlurryEvent(flurryEventKey, ECFlurryParams().apply {
                    setTargetId(viewModel.dataKey)
                    setTargetName(viewModel.moduleId)
                })
            }
        }
    }

    /**
     * Events carry the page being left, not the new one. Moving from page 2 to 1 logs right_swipe
     * with 2; from 0 to 1 logs left_swipe with 0 plus a Flurry swipe event, which the right-swipe
     * branch does not send. A repeated report of the same page logs nothing.
     */
    override fun onMarketingActivityBannerPageChanged(position: Int) {
        if (lastSelectedPage == position) return
        if (lastSelectedPage > position) {
            YI13NTracker.logEvent("right_swipe", ECEventParams("banner",
                    null, null, null,
                    null, 0, lastSelectedPage, null))
        } else {
            YI13NTracker.logEvent("left_swipe", ECEventParams("banner",
                    null, null, null,
                    null, 0, lastSelectedPage, null))
            val flurryEventKey = if (viewModel.fromVoucher) {
                "voucheractivity_banner_swipe"
            } else {
                "marketing_banner_swipe"
            }
            FlurryTracker.logFlurryEvent(flurryEventKey, ECFlurryParams())
        }
        lastSelectedPage = position
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // NUM_COLUMNS also drives the row and column math in onItemClicked, so both change
        // together.
        binding.marketingActivityList.setLayoutManager(StaggeredGridLayoutManager(NUM_COLUMNS, StaggeredGridLayoutManager.VERTICAL))
        binding.marketingActivityList.addItemDecoration(ProductListItemDecoration(true))
        binding.emptyView.noResultText.setText(string(R.string.sto_no_marketing_activity))
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_warning)
        binding.emptyView.root.setVisibility(View.GONE)
        // onItemClicked is a property initialised at construction, so it is already set here even
        // though it is declared below.
        val adapter = MarketingActivityAdapter().apply {
            eventHub {
                setOnClickListener(MarketingItemViewHolder::class.java, onItemClicked)
            }
        }
        adapter.setOnMarketingActivityBannerClickListener(this)
        adapter.setOnMarketingActivityBannerPageChangeListener(this)
        binding.marketingActivityList.setAdapter(adapter)
        // Observers are registered after the adapter is attached, so onDetailLoaded finds it in
        // place.
        viewModel.isLoading.observe((viewLifecycleOwner), { loading ->
            binding.progressBar.setVisibility(if (loading) View.VISIBLE else View.GONE)
        })
        viewModel.detail.observe(viewLifecycleOwner, onDetailLoaded)
    }

    /**
     * Throttles per item view: a tap is dropped while its throttle is off, otherwise the throttle
     * is switched off and scheduled back on after turnOffInterval. Taps whose configuration data
     * is not a MarketingItem are ignored.
     */
    private val onItemClicked = OnViewHolderClickListener { event: ViewHolderEvent ->
        getThrottle(event.holder.itemView).let { throttle ->
            if (!throttle.isTurnOn()) {
                return@OnViewHolderClickListener
            }
            throttle.turnOff()
            throttle.turnOnLater(throttle.turnOffInterval)
        }
        (getConfiguration(event.holder).data as? MarketingItem)?.also {
            // At most one destination is chosen: either fragment is set or one of the two page
            // flags. targetId and targetType feed the tracking below and stay null if no branch
            // matches, in which case nothing opens but the tap is still logged.
            var fragment: ECFragment? = null
            var isPromotionDetailPage = false
            var isItemDetailPage = false
            var targetId: String? = null
            var targetType: String? = null
            val storeId: String? = it.storeId
            val promoId: String? = it.promoId
            val promoType: String? = it.promoType
            val url: String? = it.linkUrl
            val keyword: String? = it.keyword
            val itemId: String? = it.productId
            val catId: String? = it.ccatId
            // Branches are tested in order and the first match wins, so an item with storeId,
            // promoId and promoType set never reaches later branches: "amount" opens the promotion
            // detail activity, "ecoupon" the coupon fragment, and any other type, including
            // "ecoupon2", the store main page.
            if ((storeId != null) && (promoId != null) && promoType != null) {
                // 本店－促銷(單一促銷)
                if (promoType.equals(PROMOTE_TYPE_AMOUNT, ignoreCase = true)) {
                    // 單一促銷
                    isPromotionDetailPage = true
                    targetId = String.format("%s - %s", it.storeId, it.promoId)
                    targetType = "amount promotion"
                } else {
                    // m-coupon
                    if (it.promoType.equals(PROMOTE_TYPE_ECOUPON, ignoreCase = true)) {
                        targetId = String.format("%s - %s", it.storeId, it.promoId)
                        fragment = ECEcouponPromotionDetailsFragment.newInstance(it.promoId, it.storeId, null)
                        targetType = "ecoupon promotion"
                    } else {
                        // 到本店
                        targetId = it.storeId
                        fragment = ECStoreMainPageFragment.newInstance(it.storeId, false, true)
                        targetType = "store"
                    }
                }
            } else if ((url != null) && promoType.equals(PROMOTE_TYPE_ECOUPON_LINK, ignoreCase = true)) {
                // 外部活動頁
                targetId = it.linkUrl
                fragment = ECMarketingActivityNoteFragment.newInstance(url)
                targetType = "ecoupon promotion_web"
            } else if ((keyword != null) && (storeId != null)) {
                // 本店－關鍵字
                targetId = String.format("%s - %s", it.storeId, it.keyword)
                // Reached with a storeId only when promoId or promoType is missing.
                fragment = SearchResultFragment.newInstanceWithStoreId(storeId, it.keyword)
                targetType = "store keyword"
            } else if ((keyword != null) && (itemId != null) && (storeId == null)) {
                // 搜尋結果頁
                targetId = it.keyword
                // Reached only when storeId is null, because the previous branch takes every
                // keyword that has a store.
                fragment = SearchResultFragment.newInstance(it.keyword)
                targetType = "keyword"
            } else if ((storeId != null) && (catId != null) && (promoId == null)) {
                // 本店 - 商品分類(多個促銷)
                targetId = String.format("%s - %s", it.storeId, it.ccatId)
                fragment = ECSearchSdkStoreSubCategoryFragment.newInstance(storeId, it.ccatId)
                targetType = "store category"
            } else if ((storeId != null) && (promoId == null)) {
                // 本店－首頁
                targetId = it.storeId
                fragment = ECStoreMainPageFragment.newInstance(storeId, false, true)
                targetType = "store"
            } else if ((itemId != null) && (storeId == null)) {
                // 商品頁
                isItemDetailPage = true
                // targetId holds productId here and is what launchProductItem receives below.
                targetId = it.productId
                targetType = "item"
            }
            // Fragments are pushed on the NavigationController; the page flags instead launch
            // activities through the activity result controller. A null from either lookup skips
            // navigation without error.
            if (fragment != null) {
                this.findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
            } else if (isPromotionDetailPage) {
                requireActivity().findActivityResultController()?.launchPromotionDetail(
                        StoPromotionDetailActivity.ActivityRequest(it.promoId.orEmpty(), it.storeId.orEmpty()))
            } else if (isItemDetailPage) {
                requireActivity().findActivityResultController()?.launchProductItem(
                        StoItemPageActivity.ActivityRequest.fromProductId(targetId.orEmpty()))
            }
            // Shifts the adapter position down by one before deriving grid coordinates; with
            // NUM_COLUMNS of 2, adapter position 5 gives index 4, row 2, column 0.
            val position: Int = event.holder.bindingAdapterPosition - 1
            val row: Int = position / NUM_COLUMNS
            val column: Int = position % NUM_COLUMNS
            // "na" stands in for a missing name in both tracking calls.
            val itemName = it.itemName ?: "na"
            // 在顯示 頁面 tap非條商品應呈現 row、column events： { obj: items, tar:items,tar_type: tar_type, tar_id: tar_id, event_name:item_name, event_type:tap, row: row, column: column}
            YI13NTracker.logEvent("tap", ECEventParams(
                    "items",                            /* objectType */
                    "items",                            /* targetName */
                    targetType,                          /* targetType */
                    targetId,                           /* targetId */
                    itemName,                           /* eventName */
                    row,
                    column,
                    null))

            // fromVoucher picks the Flurry key; targetId may be null here when no branch matched.
            val flurryEventKey = if (viewModel.fromVoucher) {
                "voucheractivity_item_click"
            } else {
                "marketing_item_click"
            }
            FlurryTracker.logFlurryEvent(flurryEventKey, ECFlurryParams().apply {
                setTargetId(targetId)
                setTargetName(itemName)
            })

        }
    }

    companion object {

        /**
         * Compared with promoType ignoring case, so "AMOUNT" also matches.
         */
        private const val PROMOTE_TYPE_AMOUNT = "amount"
        private const val PROMOTE_TYPE_ECOUPON = "ecoupon"
        private const val PROMOTE_TYPE_ECOUPON_LINK = "ecoupon2"
        private const val NUM_COLUMNS = 2

        @JvmOverloads
        fun newInstance(moduleId: String?, dataKey: String?, fromVoucher: Boolean = false): ECMarketingActivityFragment {
            return ECMarketingActivityFragment().apply {
                arguments = bundleOf(
                        "moduleId" to moduleId,
                        "dataKey" to dataKey,
                        "from_voucher" to fromVoucher)
            }
        }
    }


}
