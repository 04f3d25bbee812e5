/*
 * Shows a horizontal, snapping coupon banner above an embedded search results fragment whose
 * campaign follows whichever coupon is first visible in the banner. onCreate reads the entry type
 * and its arguments. startFetchCouponBannerData then fills the banner by fetching ids, by copying
 * a passed list, or by paging through the view model's LiveData, which onViewCreated observes. The
 * banner's scroll listener sets currentCouponItem and calls updateApplyItem, which creates the
 * child search fragment on first use and afterwards rewrites its campaign, keyword and minimum
 * price. The adapter, search fragment and last shown result outlive the view, so a recreated view
 * reuses the banner instead of fetching it again.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCouponApplyItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CouponViewBannerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnCouponItemClickListener
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemVisibleChangeListener
import com.yahoo.mobile.client.android.ecshopping.search.CouponApplyItemConditionData
import com.yahoo.mobile.client.android.ecshopping.search.SearchFragmentPerformListener
import com.yahoo.mobile.client.android.ecshopping.tracking.CouponApplyItemTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleProductCompareTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.MonocleSimilarPanelTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.TrackerCallback
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.CouponView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel.AcquireCouponViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.uimodels.AcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.fragment.MNCSrpDefaultTracker
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCCampaign
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.launch

/**
 * A container fragment which hosts the coupons banner on top and a generic search result page at
 * bottom.
 *
 * Entry points:
 * A. from the coupon acquire list
 * B. from coupons DD
 * C. from deeplink
 */
class ECCouponApplyItemFragment : ECFragment(), OnCouponItemClickListener {

    /**
     * Selects the branch taken in startFetchCouponBannerData; when the arguments lack the key,
     * onCreate falls back to the acquire-list path.
     */
    @EntryType
    private var entryType = ENTRY_TYPE_COUPON_ACQUIRE_LIST
    /**
     * On the deeplink path this coupon is fetched first and excluded from paging; on the
     * acquire-list path it is the tapped coupon, passed as the id to ignore.
     */
    private var defaultCouponId: String? = null
    /**
     * Used only for the first search built from the banner; the scroll listener clears it
     * afterwards, so later coupons search without a keyword.
     */
    private var defaultKeyword: String? = null
    /**
     * Position scrolled to after the passed list is shown; getInt yields 0 when the key is
     * missing.
     */
    private var defaultCouponIndex = 0
    /**
     * Created only when the first coupon becomes first visible, so every other use checks
     * isInitialized before touching it.
     */
    private lateinit var searchFragment: MNCSearchFragment
    /**
     * Created once per fragment instance and kept across view recreation; onDestroyView only
     * detaches it from the RecyclerView.
     */
    private lateinit var couponBannerAdapter: DelegationAdapter
    // The result last added to the kept banner, so its replay to a new view can be told apart
    // from a page that arrived while the view was gone.
    private var shownCouponsResult: Result<List<AcquireCouponItem>>? = null

    /**
     * Only the acquire-list path reads it; its size becomes the paging offset, so passing 20
     * coupons starts the view model at offset 20.
     */
    private var couponList: List<AcquireCouponItem> = listOf()
    /**
     * Source of the coupon ids fetched on the coupons DD path.
     */
    private var campaignList: List<MNCCampaign> = listOf()

    /**
     * The same object is handed to the base class as searchConditionData, and its inner condition
     * is reused by generateConditionData and replaced by the search listener.
     */
    private val couponApplyItemConditionData = CouponApplyItemConditionData()
    /**
     * The coupon now first in the banner; it supplies the share link, the minimum price filter and
     * the screen-log ids, and it stays null until the first scroll callback.
     */
    private var currentCouponItem: AcquireCouponItem? = null
    /**
     * Starts at -1, so the first callback, even for position 0, counts as a change.
     */
    private var currentCouponItemPosition: Int = -1

    /**
     * If unlock happens before the search fragment exists, nothing changes here; the initial
     * condition reads the unlock state when it is built instead.
     */
    private val restrictedActivityController = RestrictedActivityController(this) { isRestrictedContentUnlocked ->
        if (::searchFragment.isInitialized && isRestrictedContentUnlocked) {
            searchFragment.searchCondition.uiSpec.showRestrictedMask = false
            searchFragment.refreshForConditionChanged()
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: ShpFragmentCouponApplyItemBinding? = null
    private val binding: ShpFragmentCouponApplyItemBinding
        get() = _binding!!

    private val viewModel: AcquireCouponViewModel by viewModels()

    /**
     * Setter passes the value to the base class, but the getter ignores it and builds the title:
     * keyword "shoes" gives the quoted keyword, a space and the apply-item label.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return if (!couponApplyItemConditionData.keyword.isNullOrEmpty()) {
            "\"" + couponApplyItemConditionData.keyword + "\" " + string(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_apply_item
            )
        } else {
            string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_apply_item)
        }
    }

    /**
     * Back is handled by the search fragment once it exists; returning false before that leaves it
     * to the host.
     */
    override fun onBackPressed(): Boolean {
        return if (::searchFragment.isInitialized) {
            searchFragment.onBackPressed()
        } else {
            false
        }
    }

    /**
     * searchConditionData is given the shared object before the arguments are read, so the later
     * fill of its inner condition is visible to the base class too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(true)
        setIsSearchViewNeedExpand(true)
        searchConditionData = couponApplyItemConditionData
        setHasOptionsMenu(true)
        if (arguments != null) {
            entryType = requireArguments().getInt(ARG_ENTRY_TYPE, ENTRY_TYPE_COUPON_ACQUIRE_LIST)
            defaultCouponId = requireArguments().getString(ARG_COUPON_ID)
            defaultKeyword = requireArguments().getString(ARG_DEFAULT_KEYWORD)
            defaultCouponIndex = requireArguments().getInt(ARG_COUPON_INDEX)
            // Missing list arguments become empty lists, as on the deeplink path, which passes
            // neither list.
            couponList = BundleCompat.getParcelableArrayList(
                requireArguments(),
                ARG_COUPON_LIST,
                AcquireCouponItem::class.java
            ) ?: listOf()
            campaignList = BundleCompat.getParcelableArrayList(
                requireArguments(),
                ARG_CAMPAIGN_LIST,
                MNCCampaign::class.java
            ) ?: listOf()
            // Only the DD path supplies this; otherwise it stays null and generateConditionData
            // builds one on demand.
            couponApplyItemConditionData.searchConditionData =
                BundleCompat.getParcelable(requireArguments(), ARG_CONDITION_DATA, MNCSearchConditionData::class.java)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The share item inflated here is handled by onOptionsItemSelected.
        inflater.inflate(com.yahoo.mobile.client.android.ecshopping.core.R.menu.shp_menu_share, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentCouponApplyItemBinding.inflate(inflater, container, false)
        // When the search fragment survived from an earlier view, its tracking params are copied
        // back at once.
        onInitSearchTrackingParams()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback and message on the inherited handler, so none runs after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        // The listener and adapter are detached before the binding is dropped, so the kept adapter
        // and scroll callback no longer point at the destroyed RecyclerView.
        binding.couponBanner.clearOnScrollListeners()
        binding.couponBanner.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Tracking params are refreshed only when shown, because the search fragment may have
            // changed them while this page was hidden.
            onInitSearchTrackingParams()
        }
        // Goes through the override below, so the child search fragment's menu follows the same
        // hidden state.
        setMenuVisibility(!hidden)
    }

    override fun onInitSearchTrackingParams() {
        if (::searchFragment.isInitialized) {
            searchTrackingParams = searchFragment.trackingParams
        }
    }

    /**
     * Share builds the link from the current coupon's campaign id, so id 123 replaces the %s in
     * the URL format; with no current coupon the item is still consumed but nothing is shared.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == com.yahoo.mobile.client.android.ecshopping.core.R.id.mi_share) {
            currentCouponItem?.let {
                val url = COUPON_APPLY_ITEM_URL_FORMAT.format(it.campaignId)
                val description = String.format(
                    getString(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_share_message),
                    it.shareMessage,
                    url
                )
                ShareManager.shareToGeneric(requireContext(), description)
            }
            true
        } else {
            false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initCouponBanner()
        // A recreated view whose kept adapter already holds coupons is shown at once instead of
        // fetching again.
        if (couponBannerAdapter.itemCount > 0) {
            resetLoadingAndEmptyView()
        } else {
            startFetchCouponBannerData()
        }

        // A banner that already holds coupons has consumed the last shown page, so its redelivery
        // is skipped once; a page that arrived while the view was gone is still added.
        var skipReplayedPage = couponBannerAdapter.itemCount > 0
        // LiveData replays its latest value to the new observer; Result compares by value, so a
        // replayed page equal to shownCouponsResult is dropped, while a different page that
        // arrived while the view was gone is added, and after the first delivery nothing is
        // skipped.
        viewModel.acquireCouponsLiveData.observe(viewLifecycleOwner) { result ->
            if (skipReplayedPage) {
                skipReplayedPage = false
                if (result == shownCouponsResult) {
                    return@observe
                }
            }
            shownCouponsResult = result
            // A failed page and an empty page both end load-more, which stops further paging; only
            // a non-empty page is appended.
            if (result.isFailure) {
                couponBannerAdapter.finishLoadMore()
                resetLoadingAndEmptyView()
            } else {
                val coupons = result.getOrNull()
                if (coupons.isNullOrEmpty()) {
                    couponBannerAdapter.finishLoadMore()
                } else {
                    couponBannerAdapter.addData(coupons)
                }
                resetLoadingAndEmptyView()
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The child fragment is updated first so its menu items follow this page's visibility.
        if (::searchFragment.isInitialized) {
            searchFragment.setMenuVisibility(menuVisible)
        }
        super.setMenuVisibility(menuVisible)
    }

    /**
     * Does nothing before a coupon has created the search fragment; otherwise it resets filters to
     * the defaults and re-applies the coupon threshold as the minimum price, 0 when no coupon is
     * current.
     */
    fun updateApplyItemByKeyword(keyword: String?) {
        if (!::searchFragment.isInitialized) {
            return
        }
        searchFragment.searchCondition.keyword = keyword
        searchFragment.searchCondition.applyDefaultFilterSet()
        searchFragment.searchCondition.filterSet.priceRange?.let { priceRangeParam ->
            priceRangeParam.minPrice = (currentCouponItem?.minTotalThreshold ?: 0).toInt()
            searchFragment.searchCondition.filterSet.updateFilter(priceRangeParam)
        }
        // Reassigned so the base class holds the shared condition again after a keyword search.
        searchConditionData = couponApplyItemConditionData
        searchFragment.refreshForConditionChanged()
    }

    /**
     * One delegate for the coupon card layout; its clicks arrive at this fragment through
     * OnCouponItemClickListener.
     */
    private fun createAdapter(onItemClickListener: OnCouponItemClickListener): DelegationAdapter {
        return DelegationAdapter().apply {
            addAdapterDelegate(
                com.yahoo.mobile.client.android.ecshopping.core.R.layout.shp_listitem_coupon_view,
                CouponViewBannerAdapterDelegate(onItemClickListener)
            )
        }
    }

    /**
     * An item that is missing, not yet open or already closed only shows a toast, using the item's
     * own message or, for a missing item, the no-internet text.
     */
    override fun onAcquireActionClick(itemPos: Int) {
        val couponItem = getCouponItemByPosition(itemPos)
        if (couponItem == null || !couponItem.isAcquireStart || couponItem.isAcquireEnd) {
            val toastMessage = couponItem?.couponAvailableMsg
                ?: string(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_error_hint_no_internet)
            ViewUtils.showFujiToast(toastMessage, 1)
            return
        }

        // Logged-out users are sent to login; on success the banner is emptied and hidden behind
        // the loading view and refetched once resumed, so it is rebuilt after login.
        if (!ShpAccountManager.getInstance().isLogin) {
            activity?.let {
                ShpAccountManager.getInstance().askUserLogin(
                    it,
                    object : ECSuperAccountStatusListener {
                        override fun onLoggedIn() {
                            couponBannerAdapter.setData(listOf())
                            binding.couponBanner.visibility = View.GONE
                            binding.applyItemContainer.visibility = View.GONE
                            binding.ecLoadingViewLayout.loadingView.visibility = View.VISIBLE
                            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                                startFetchCouponBannerData()
                            }
                        }
                    }
                )
            }
            return
        }

        startAcquireCoupon(couponItem, itemPos)
    }

    /**
     * Replaces this page with the single item search page.
     */
    private fun redirectToSingleApplyItem(onlyCouponId: String) {
        // Does nothing unless the host is an ECShoppingActivity that is still valid; popping
        // before pushing means Back skips this page.
        val ecShoppingActivity = (activity as? ECShoppingActivity) ?: return
        if (ecShoppingActivity.isValid()) {
            val fragment = ECCouponApplySingleItemFragment.newInstance(onlyCouponId)
            findNavigationController()?.popFragment()
            findNavigationController()?.pushChildFragment(fragment, 0, 0)
        }
    }

    private fun getCouponItemByPosition(itemIndex: Int): AcquireCouponItem? {
        // Yields null for any item that is not an AcquireCouponItem.
        return couponBannerAdapter.getItem(itemIndex) as? AcquireCouponItem
    }

    /**
     * Runs for each new view: the kept adapter is reused, but the layout manager, decoration,
     * scroll listener and snap helper go onto the new RecyclerView, and the snap helper stops the
     * banner on one coupon at a time.
     */
    private fun initCouponBanner() {
        if (!::couponBannerAdapter.isInitialized) {
            couponBannerAdapter = createAdapter(this@ECCouponApplyItemFragment)
        }
        binding.couponBanner.apply {
            adapter = couponBannerAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ECCouponApplyItemFragment.context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CellItemDecoration())
            addOnScrollListener(object : OnItemVisibleChangeListener() {
                override fun onFirstVisibleItemChange(
                    recyclerView: RecyclerView,
                    firstVisibleItemPosition: Int
                ) {
                    // currentCouponItemPosition survives view recreation, so the same coupon
                    // reappearing first does not query the search again.
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION || firstVisibleItemPosition == currentCouponItemPosition) {
                        return
                    }
                    couponBannerAdapter.getItem(firstVisibleItemPosition)?.let {
                        if (it is AcquireCouponItem) {
                            currentCouponItem = it
                            setCouponAvailableHintState(it)
                            updateApplyItem(it.campaignId, it.title, defaultKeyword)
                            // after updating new list with default keyword, clean it for next pull.
                            defaultKeyword = null
                            currentCouponItemPosition = firstVisibleItemPosition
                        }
                    }
                }
            })
        }
        PagerSnapHelper().attachToRecyclerView(binding.couponBanner)
    }

    private fun setCouponAvailableHintState(acquireCouponItem: AcquireCouponItem) {
        binding.couponAvailableHint.text = acquireCouponItem.couponAvailableMsg
        // TextUtils.isEmpty treats null as empty, so a coupon without a message hides the hint.
        binding.couponAvailableHint.visibility = if (TextUtils.isEmpty(acquireCouponItem.couponAvailableMsg)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * The flag decides the outcome: true puts the item back to acquirable (the failure path),
     * false marks it acquired with the animated status.
     */
    private fun setAcquireCouponItemState(
        acquireCouponItem: AcquireCouponItem,
        position: Int,
        isToastSuccess: Boolean
    ) {
        val status: CouponView.Status
        if (isToastSuccess) {
            acquireCouponItem.setAcquirable()
            status = CouponView.Status.ACQUIRABLE
        } else {
            acquireCouponItem.setAcquired()
            status = CouponView.Status.ACQUIRED_WITH_ANIMATION
        }
        updateCouponViewByPosition(position, status)
        // Must run after the state change, since the message is derived from the new state.
        acquireCouponItem.setAvailableMessage(requireContext())
    }

    private fun startAcquireCoupon(couponItem: AcquireCouponItem?, position: Int) {
        // Missing, non-acquirable or out-of-stock coupons and a null campaign id end here without
        // a request.
        if (couponItem == null || !couponItem.isAcquirable() || couponItem.isOutOfStock) {
            return
        }
        val couponId = couponItem.campaignId ?: return

        // Show the acquiring state before the API returns the result.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                updateCouponViewByPosition(position, CouponView.Status.ACQUIRING)
                couponItem.setAcquired()
                viewModel.acquireCoupon(couponId, couponItem.viewCode)
            }.onSuccess { result ->
                if (result.campaignId != null && (result.error == null || result.isAlreadyAcquired)) {
                    setAcquireCouponItemState(couponItem, position, false)
                    setCouponAvailableHintState(couponItem)
                    ViewUtils.showFujiToast(
                        com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_state_acquired,
                        2
                    )
                } else {
                    // Any other answer, or a thrown error, puts the card back to acquirable; only
                    // an exceed-limit answer picks the limit message.
                    setAcquireCouponItemState(couponItem, position, true)
                    showCouponAcquireFailToast(result.isExceedLimit)
                }
            }.onFailure {
                setAcquireCouponItemState(couponItem, position, true)
                showCouponAcquireFailToast(isExceedLimit = false)
            }
        }
    }

    private fun showCouponAcquireFailToast(isExceedLimit: Boolean) {
        if (isExceedLimit) {
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_acquire_fail_exceed_limit,
                1
            )
        } else {
            ViewUtils.showFujiToast(
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_acquire_fail,
                1
            )
        }
    }

    /**
     * Paging is stopped and the banner emptied first, so a refetch such as the one after login
     * starts from nothing; the branch itself waits until the view is resumed.
     */
    internal fun startFetchCouponBannerData() {
        viewModel.stopFetchCoupons()
        couponBannerAdapter.clearData()

        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            when (entryType) {
                ENTRY_TYPE_DEEPLINK -> {
                    // fetch this coupon at first.
                    defaultCouponId?.let {
                        // startFetchFirstCoupon suspends, so the linked coupon is in place before
                        // paging begins, and the paged load excludes it.
                        startFetchFirstCoupon(it)
                    }

                    // fetch rest of them async and not blocking UI.
                    startFetchAllCoupons(0, defaultCouponId)
                }
                ENTRY_TYPE_COUPON_DD -> {
                    // fetch the tapped coupon first
                    val firstCouponId = couponApplyItemConditionData.searchConditionData?.campaign?.id
                    firstCouponId?.let { startFetchFirstCoupon(firstCouponId) }

                    // Null ids are dropped, then empty ids and every copy of the tapped id, so ids
                    // A, null, empty and B with tapped A leave only B.
                    val ddCouponIds = campaignList
                        .mapNotNull { it.id }
                        .filter { it.isNotEmpty() && it != firstCouponId }

                    startFetchCoupons(ddCouponIds)
                }
                ENTRY_TYPE_COUPON_ACQUIRE_LIST -> {
                    couponBannerAdapter.setData(couponList)
                    binding.couponBanner.scrollToPosition(defaultCouponIndex)
                    resetLoadingAndEmptyView()
                    // The flag is read from the arguments only here; without it the banner holds
                    // just the passed list.
                    if (arguments?.getBoolean(ARG_COUPON_LOAD_MORE) == true) {
                        startFetchAllCoupons(couponList.size, defaultCouponId)
                    }
                }
            }
        }
    }

    /**
     * Returns right after launching the child coroutine; success and failure both refresh the
     * loading and empty views.
     */
    private suspend fun startFetchCoupons(couponIds: List<String>) {
        viewModel.stopFetchCoupons()

        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                viewModel.getCouponsByIds(couponIds.toTypedArray())
            }.onSuccess { couponList ->
                couponBannerAdapter.addData(couponList)
                resetLoadingAndEmptyView()
            }.onFailure {
                resetLoadingAndEmptyView()
            }
        }
    }

    /**
     * On success the coupon is inserted at index 0 and scrolled to; an empty answer replaces this
     * page with the single-item page, and a failure changes nothing.
     */
    private suspend fun startFetchFirstCoupon(onlyCouponId: String) {
        runCatching {
            viewModel.getCouponsByIds(arrayOf(onlyCouponId))
        }.onSuccess { couponList ->
            if (couponList.isNotEmpty()) {
                couponBannerAdapter.addData(0, couponList)
                binding.couponBanner.scrollToPosition(0)
                resetLoadingAndEmptyView()
            } else {
                redirectToSingleApplyItem(onlyCouponId)
            }
        }
    }

    /**
     * Later pages come through acquireCouponsLiveData, observed in onViewCreated; the adapter's
     * load-more callback asks the view model for the next page.
     */
    private fun startFetchAllCoupons(offset: Int, ignoreCouponId: String?) {
        viewModel.stopFetchCoupons()
        couponBannerAdapter.setAdapterLoadMoreListener(
            object : DelegationAdapter.OnAdapterLoadMoreListener {
                override fun onAdapterLoadMore() {
                    viewModel.loadMore()
                }
            }
        )
        couponBannerAdapter.enableLoadMore()
        // Offset and ignore id are set before the first loadMore so the first request already uses
        // them; an empty ignore id leaves the view model's setting unchanged.
        viewModel.setOffset(offset)
        if (!ignoreCouponId.isNullOrEmpty()) {
            viewModel.setIgnoreCampaign(ignoreCouponId)
        }
        viewModel.loadMore()
    }

    private fun updateApplyItem(campaignId: String?, campaignTitle: String?, keyword: String?) {
        // A null or empty campaign id leaves the search as it is.
        campaignId?.let { id ->
            if (id.isEmpty()) {
                return
            }
            if (!::searchFragment.isInitialized) {
                // The first coupon builds the search with the passed keyword and the current
                // unlock state for the restricted mask.
                val conditionData = generateConditionData(id, campaignTitle, keyword)
                conditionData.uiSpec.customCategoryStyle = null
                conditionData.uiSpec.showRestrictedMask = !RestrictedActivityController.isUnlockedRestrictedContent()
                searchFragment = MNCSearchFragment.newInstance(conditionData)
                searchFragment.setSearchPerformListener(object : SearchFragmentPerformListener(this, restrictedActivityController) {
                    override fun notifySearchConditionChanged(searchConditionData: MNCSearchConditionData) {
                        // Condition changes are taken only while at least started, and they update
                        // both the shared holder and the base class copy.
                        if (isAtLeastStarted()) {
                            couponApplyItemConditionData.searchConditionData = searchConditionData
                            this@ECCouponApplyItemFragment.searchConditionData = searchConditionData
                            this@ECCouponApplyItemFragment.searchTrackingParams = searchTrackingParams
                        }
                    }
                })
                // attach default trackers and invoke additional callback
                val defaultTracker =
                    MNCSrpDefaultTracker(searchFragment)
                // Result screens go to executeLogScreen; error and empty views log fixed screens
                // to analytics.
                val additionalCallback = object : TrackerCallback {
                    override fun onLogScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult) {
                        executeLogScreen()
                    }

                    override fun onLogErrorView(conditionData: MNCSearchConditionData) {
                        FirebaseTracker.logScreen(
                            YI13NTracker.MNC_SCREENLOG_ERROR_RESULT.screenName,
                            YI13NTracker.MNC_SCREENLOG_ERROR_RESULT.parameters
                        )
                    }

                    override fun onLogEmptyView(conditionData: MNCSearchConditionData) {
                        FirebaseTracker.logScreen(
                            YI13NTracker.MNC_SCREENLOG_NO_RESULT.screenName,
                            YI13NTracker.MNC_SCREENLOG_NO_RESULT.parameters
                        )
                    }
                }
                searchFragment.setTracker(CouponApplyItemTracker(defaultTracker, additionalCallback))

                // attach similar products and product compare trackers
                searchFragment.addSimilarProductsTracker(MonocleSimilarPanelTracker())
                searchFragment.addProductCompareTracker(MonocleProductCompareTracker())

                val transaction = childFragmentManager.beginTransaction()
                transaction.add(
                    com.yahoo.mobile.client.android.ecshopping.core.R.id.apply_item_container,
                    searchFragment
                )
                // commitAllowingStateLoss lets a scroll callback add the child even after state
                // has been saved.
                transaction.commitAllowingStateLoss()

                // Tracking params can be copied only now, as the search fragment exists from this
                // point.
                onInitSearchTrackingParams()
            } else {
                // Later coupons replace the campaign with one built from the id alone and clear
                // the keyword, so the title and any typed keyword are not carried over.
                val newData = MNCCampaign.Builder().setId(id).build()
                searchFragment.searchCondition.keyword = null
                searchFragment.searchCondition.campaign = newData
                searchFragment.searchCondition.applyDefaultFilterSet()
                searchFragment.searchCondition.filterSet.priceRange?.let { priceRangeParam ->
                    priceRangeParam.minPrice = (currentCouponItem?.minTotalThreshold ?: 0).toInt()
                    searchFragment.searchCondition.filterSet.updateFilter(priceRangeParam)
                }
                searchFragment.refreshForConditionChanged()
            }
        }
    }

    /**
     * Builds the search condition for the given campaign, reusing the stored one when present.
     */
    private fun generateConditionData(
        couponId: String?,
        couponTitle: String?,
        keyword: String?
    ): MNCSearchConditionData {
        // The stored condition, as passed on the DD path, is reused and changed in place;
        // otherwise a new one with the id and title (empty when null) is built and stored so the
        // listener and logging see it.
        return couponApplyItemConditionData.searchConditionData ?: run {
            MNCSearchConditionData().apply {
                campaign = MNCCampaign.Builder()
                    .setId(couponId.orEmpty())
                    .setTitle(couponTitle ?: "")
                    .build()
                couponApplyItemConditionData.searchConditionData = this
            }
        }.apply {
            // Filters are reset before the keyword and minimum price are set, so a null keyword
            // clears any stored one.
            applyDefaultFilterSet()
            this.keyword = keyword
            filterSet.priceRange?.let {
                it.minPrice = (currentCouponItem?.minTotalThreshold ?: 0).toInt()
                filterSet.updateFilter(it)
            }
            uiSpec.showCategorySelectorBar = false
            uiSpec.showFilterBar = true
            uiSpec.showDisplaySwitcher = false
            uiSpec.shouldLogI13n = false
            uiSpec.emptyViewTopPadding = 16
        }
    }

    /**
     * The loading view turns invisible rather than gone; the banner and results are shown only
     * when the adapter has items, otherwise the no-result view replaces them.
     */
    private fun resetLoadingAndEmptyView() {
        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        if (couponBannerAdapter.itemCount > 0) {
            binding.couponBanner.visibility = View.VISIBLE
            binding.applyItemContainer.visibility = View.VISIBLE
            showNoResultView(false)
        } else {
            binding.couponBanner.visibility = View.GONE
            binding.applyItemContainer.visibility = View.GONE
            showNoResultView(
                true,
                com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_coupon_apply_item_no_result,
                com.yahoo.mobile.client.android.ecshopping.core.R.drawable.shp_ic_noitem
            )
        }
    }

    private fun updateCouponViewByPosition(position: Int, status: CouponView.Status) {
        // Only a card currently laid out is updated; an off-screen position finds no holder and
        // nothing happens.
        when (val viewHolder = binding.couponBanner.findViewHolderForAdapterPosition(position)) {
            is CouponViewBannerAdapterDelegate.CouponBannerViewHolder -> viewHolder.updateStatus(
                status
            )
            else -> {
            }
        }
    }

    private fun executeLogScreen() {
        val category = couponApplyItemConditionData.searchConditionData?.category
        val keyword = couponApplyItemConditionData.searchConditionData?.keyword ?: ""
        // No category and no keyword logs the coupon screen, with "na" ids in one tracker and
        // empty ids in analytics when no coupon is current; a keyword logs the search listing
        // screen, its space id defaulting to 0; a category without keyword logs nothing.
        if (category == null && keyword.isEmpty()) {
            val screenParams = ECScreenParams()
                .contentId(currentCouponItem?.campaignId ?: "na")
                .contentName(currentCouponItem?.y13nName ?: "na")
                .searchKeyword(getSearchKeywordY13NText(couponApplyItemConditionData.searchConditionData))
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM, screenParams)
            FirebaseTracker.logScreen(
                YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM,
                bundleOf(
                    "content_group" to "coupon",
                    "promotion_id" to (currentCouponItem?.campaignId ?: ""),
                    "promotion_name" to (currentCouponItem?.y13nName ?: ""),
                    "page_type" to YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name
                )
            )
        } else if (keyword.isNotEmpty()) {
            FirebaseTracker.logScreen(
                YI13NTracker.ScreenName(
                    MNCSpaceId.SearchListing.screenName,
                    MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.SearchListing] ?: 0L
                ),
                bundleOf(
                    "content_group" to "search",
                    "page_type" to "search_result"
                )
            )
        }
    }

    /**
     * A null condition or null keyword gives "none", but an empty keyword passes through as an
     * empty string.
     */
    private fun getSearchKeywordY13NText(searchConditionData: MNCSearchConditionData?): String {
        return searchConditionData?.let { conditionData ->
            conditionData.keyword ?: "none"
        } ?: "none"
    }

    /**
     * A [RecyclerView.ItemDecoration] which adds fixed margins around each coupon item.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Each card gets the same offset on both sides, so adjacent cards are separated by twice
         * the horizontal offset.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val horizontalMargin =
                pixelOffset(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_material_design_key_line_4dp)
            val verticalMargin =
                pixelOffset(com.yahoo.mobile.client.android.ecshopping.core.R.dimen.shp_material_design_key_line_12dp)
            outRect.set(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        }
    }

    companion object {
        /**
         * These three values are the only ones the EntryType annotation allows.
         */
        private const val ENTRY_TYPE_DEEPLINK = 0
        private const val ENTRY_TYPE_COUPON_DD = 1
        private const val ENTRY_TYPE_COUPON_ACQUIRE_LIST = 2

        /**
         * The %s is filled with the coupon's campaign id when sharing.
         */
        private val COUPON_APPLY_ITEM_URL_FORMAT =
            "https://" + WebConstants.HOST_SHOPPING_BASE_PC + "/" + WebConstants.PATH_COUPON_APPLY_ITEM +
                "?couponid=%s"

        const val ARG_ENTRY_TYPE = "entryType"
        const val ARG_DEFAULT_KEYWORD = "defaultKeywords"
        const val ARG_COUPON_INDEX = "couponIndex"
        const val ARG_COUPON_LIST = "couponList"
        const val ARG_COUPON_ID = "couponId"
        const val ARG_CAMPAIGN_LIST = "campaignList"
        const val ARG_CONDITION_DATA = "conditionData"

        /**
         * Read in startFetchCouponBannerData, not onCreate.
         */
        const val ARG_COUPON_LOAD_MORE = "load_more"

        /**
         * Source retention means the annotation only guides lint checks on entryType.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(
            ENTRY_TYPE_DEEPLINK, ENTRY_TYPE_COUPON_DD, ENTRY_TYPE_COUPON_ACQUIRE_LIST
        )
        annotation class EntryType

        /**
         * The deeplink entry path.
         */
        @JvmOverloads
        @JvmStatic
        fun newInstance(
            couponId: String,
            searchKeyword: String? = null
        ): ECCouponApplyItemFragment {
            // JvmOverloads also gives Java callers a one-argument form; a null keyword is stored
            // as null.
            val fragment = ECCouponApplyItemFragment()
            fragment.arguments = bundleOf(
                ARG_ENTRY_TYPE to ENTRY_TYPE_DEEPLINK,
                ARG_COUPON_ID to couponId,
                ARG_DEFAULT_KEYWORD to searchKeyword
            )
            return fragment
        }

        /**
         * The entry path from the coupon acquire list, starting at the tapped coupon.
         */
        @JvmStatic
        fun newInstance(
            @IntRange(from = 0) couponIndex: Int,
            couponList: ArrayList<AcquireCouponItem>,
            shouldLoadAllCoupons: Boolean
        ): ECCouponApplyItemFragment {
            // couponIndex must be a valid index into couponList, since the tapped coupon's id is
            // read from it here to be skipped when paging.
            val fragment = ECCouponApplyItemFragment()
            fragment.arguments = bundleOf(
                ARG_ENTRY_TYPE to ENTRY_TYPE_COUPON_ACQUIRE_LIST,
                ARG_COUPON_INDEX to couponIndex,
                ARG_COUPON_LIST to couponList,
                ARG_COUPON_ID to couponList[couponIndex].campaignId,
                ARG_COUPON_LOAD_MORE to shouldLoadAllCoupons
            )
            return fragment
        }

        /**
         * The coupons DD entry path.
         *
         * @param searchConditionData the initial search condition data and campaign ID.
         * @param campaignList the campaigns for the coupons horizontal banner.
         */
        @JvmStatic
        fun newInstance(
            searchConditionData: MNCSearchConditionData,
            campaignList: ArrayList<MNCCampaign>
        ): ECCouponApplyItemFragment = ECCouponApplyItemFragment().apply {
            // The campaign id inside searchConditionData is fetched first and placed at the front
            // of the banner.
            arguments = bundleOf(
                ARG_ENTRY_TYPE to ENTRY_TYPE_COUPON_DD,
                ARG_CONDITION_DATA to searchConditionData,
                ARG_CAMPAIGN_LIST to campaignList
            )
        }
    }
}
