/*
 * Shows a store's promotions as a paged list and turns taps on its rows into deep links, web
 * pages, coupon claims and tracking events. The host builds it through newInstance, and the view
 * model factory reads that bundle. onViewCreated wires one adapter, which outlives the view, to
 * click listeners keyed by view holder class, then feeds it paging data and user coupons from
 * LiveData. User coupons go from a cached LiveData into the view model, and a successful coupon
 * claim or a pending refresh flag triggers fetchUserCoupon. Rx subscriptions are cleared with the
 * view and disposed with the fragment, and posted scroll runnables are dropped in onDestroy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentStorePromotionListBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPointActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotion
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCoupons
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.ScrollToTopRunnable
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.EcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.GeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCampaignViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStoreCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStorePromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStoreTemplateBrandLookViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewmodel.ESStorePromotionListViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Fragment that lists a store's promotions and also serves as the adapter's store-template and
 * brand-look click listener. It is attached in onViewCreated and detached in onDestroyView.
 */
class ESStorePromotionListFragment : ECFragment(), ESStorePromotionPagingSource.OnStoreTemplateClickListener,
    ESStorePromotionPagingSource.OnStoreBrandLookClickListener {

    /**
     * Callback the host registers through setSwitchEvenListener. The coupon click handler calls it
     * only for a logged-in user tapping a price-constrained coupon.
     */
    interface SwitchEvenListener {
        fun onSwitchTabEvent()
    }

    /**
     * Set only between onCreateView and onDestroyView, so the binding and recyclerView getters
     * throw outside that window.
     */
    private var _binding: ShpEsstoreFragmentStorePromotionListBinding? = null
    private val binding get() = _binding!!
    private val recyclerView: ShpRecyclerView get() = binding.storePromotionList

    /**
     * Kept across view recreation. onViewCreated reuses it when non-null instead of building a new
     * adapter, so paging state survives a back-stack return.
     */
    private var listAdapter: ESStorePromotionAdapter? = null

    /**
     * The factory calls requireArguments(), so the fragment must carry the bundle from newInstance
     * before the view model is first read in onCreate.
     */
    private val viewModel: ESStorePromotionListViewModel by viewModels {
        ESStorePromotionListViewModel.Factory(requireArguments())
    }

    /**
     * Last coupons passed to setUserCouponToListAdapter. onViewCreated skips the initial fetch
     * when it is already non-null.
     */
    private var userCoupons: StoreCoupons? = null
    /**
     * Held apart from compositeDisposable so that each fetchUserCoupon call can cancel the
     * previous request and keep at most one in flight.
     */
    private var getUserCouponDisposable: Disposable? = null
    /**
     * Cleared in onDestroyView so a recreated view can add to it again, and disposed in onDestroy.
     * After disposal, RxJava disposes anything added at once.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    private var layoutManager: LinearLayoutManager? = null

    /**
     * When set to true, the next onStart fetches user coupons with needHandleOperation = true,
     * then resets the flag so the refresh runs once.
     */
    internal var needRefreshUserCoupons: Boolean = false

    private var switchEvenListener: SwitchEvenListener? = null

    companion object {
        private const val TAG = "ESStorePromotionListFragment"

        const val ARG_STORE_ID = "storeId"
        const val ARG_STORE = "store"
        const val ARG_POINT_ACTIVITIES = "pointActivities"
        const val ARG_STORE_TEMPLATE = "storeTemplate"
        const val ARG_TOP_PRODUCTS = "topProducts"
        /**
         * Rows to jump back in onScrollToTop before the final scroll to the top.
         */
        private const val SCROLL_ITEMS = 10

        @JvmStatic
        fun newInstance(
            storeId: String,
            store: ESStore?,
            pointActivities: ESPointActivities?,
            storeTemplate: StoreTemplate?,
            topProductList: List<String>?
        ): ESStorePromotionListFragment {
            // A null store still goes into the bundle, as the text "null" from Kotlin's nullable
            // toString.
            val arg = bundleOf(
                ARG_STORE_ID to storeId,
                ARG_STORE to store.toString()
            )

            // Point activities and store template are added only when present, so readers must
            // allow for the keys being missing.
            pointActivities?.let {
                arg.putString(ARG_POINT_ACTIVITIES, it.toString())
            }

            storeTemplate?.let {
                arg.putString(ARG_STORE_TEMPLATE, it.toString())
            }

            // Added only when the list has entries, and copied into an ArrayList because Bundle
            // stores only ArrayList. Both null and empty input leave the key unset.
            if (!topProductList.isNullOrEmpty()) {
                arg.putStringArrayList(ARG_TOP_PRODUCTS, ArrayList(topProductList))
            }

            val fragment = ESStorePromotionListFragment()
            fragment.arguments = arg

            return fragment
        }
    }

    /**
     * Adds a top gap above coupon rows only; every other row keeps a zero offset.
     */
    class CouponItemDecoration : RecyclerView.ItemDecoration() {

        private val verticalSpace = pixelSize(R.dimen.shp_material_design_key_line_12dp)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.findContainingViewHolder(view) is ESCouponViewHolder) {
                outRect.top = verticalSpace
            }
        }
    }

    /**
     * Adds a one-dp bottom gap under a brand-look row when the row after it is one of the
     * store-template types A through H.
     */
    class BrandLookItemDecoration : RecyclerView.ItemDecoration() {
        private val verticalSpace = getDpInt(1)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val vh = parent.findContainingViewHolder(view)
            // The pre-increment makes the adapter lookup below use the next row's position, not
            // this row's. For example, a brand-look row at position 4 checks the view type at 5.
            var position = parent.getChildAdapterPosition(view)

            // Look at the view type of the item that follows this one
            val current = parent.adapter?.getItemViewType(++position)
            // The range check compares raw view-type ints with enum ordinals, so it relies on the
            // adapter returning PromotionItemType ordinals as its view types.
            if (vh is ESStoreTemplateBrandLookViewHolder &&
                current in PromotionItemType.StoreTemplateTypeA.ordinal..PromotionItemType.StoreTemplateTypeH.ordinal
            ) {
                outRect.bottom = verticalSpace
            }
        }
    }

    /**
     * needHandleOperation is passed straight through to ECStoreClient. Results are observed on the
     * main thread.
     */
    private fun fetchUserCoupon(needHandleOperation: Boolean) {
        // Disposing first means a newer request replaces an older one instead of racing it.
        getUserCouponDisposable?.dispose()
        getUserCouponDisposable =
            ECStoreClient.getInstance().getUserCoupons(needHandleOperation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, {
                })
    }

    /**
     * Keeps a local copy, which later stops onViewCreated refetching, and pushes the coupons into
     * the view model that backs the list.
     */
    internal fun setUserCouponToListAdapter(storeCoupons: StoreCoupons?) {
        userCoupons = storeCoupons
        viewModel.setUserCoupons(userCoupons)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model must exist here, so arguments are required already in onCreate, not just
        // when the view is built.
        searchConditionData = viewModel.createSearchConditionData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpEsstoreFragmentStorePromotionListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Ends every Rx subscription for good and drops any pending ScrollToTopRunnable, so none fires
     * after the fragment is gone.
     */
    override fun onDestroy() {
        getUserCouponDisposable?.dispose()
        compositeDisposable?.dispose()

        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The adapter outlives the view, so the fragment's listeners are removed and the adapter is
     * detached from the RecyclerView. onViewCreated reattaches both.
     */
    override fun onDestroyView() {
        listAdapter?.let {
            it.setOnStoreTemplateClickListener(null)
            it.setOnStoreBrandLookClickListener(null)
        }

        compositeDisposable?.clear()
        recyclerView.adapter = null
        layoutManager = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Logs one screen view and one seller event to YI13N, plus a screen view to Firebase. Store
     * fields may be null when no store was loaded, and are then passed as null.
     */
    override fun onLogScreen(triggerFrom: String) {
        val store = viewModel.store

        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_HOME,
            ECScreenParams()
                .contentName(store?.getStoreName())
                .contentId(store?.storeId)
                .property("store")
                .seller(store?.storeId)
        )
        YI13NTracker.logEvent(
            "seller_product",
            ECSellerParams()
                .pageType("seller")
                .pageSubType("prom_list")
                .apt("seller")
                .seller(store?.storeId)
        )
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_HOME,
            bundleOf(
                "content_group" to "store",
                "property" to "store",
                "affiliation" to viewModel.storeId,
                "page_type" to "store_index"
            )
        )
    }

    /**
     * The nested pre-scroll with an upward delta of Int.MAX_VALUE lets nested-scrolling parents
     * take as much upward scroll as they can before the list itself moves.
     */
    override fun onScrollToTop() {
        ViewCompat.startNestedScroll(recyclerView, ViewCompat.SCROLL_AXIS_VERTICAL)
        ViewCompat.dispatchNestedPreScroll(recyclerView, 0, -Int.MAX_VALUE, null, null)
        ViewCompat.stopNestedScroll(recyclerView)

        if (listAdapter != null && listAdapter!!.itemCount > 0) {
            // -1 covers a missing layout manager and the case where no row is fully visible.
            // Either way the else branch scrolls straight to 0.
            val position = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
            // Long distances are shortened first. For example, with row 25 fully visible first,
            // the list smooth-scrolls to row 15, and ScrollToTopRunnable is posted 500 ms later.
            // From row 10 or less it smooth-scrolls directly to 0.
            if (position > SCROLL_ITEMS) {
                recyclerView.smoothScrollToPosition(position - SCROLL_ITEMS)
                handler.postDelayed(ScrollToTopRunnable(this, recyclerView), 500L)
            } else {
                recyclerView.smoothScrollToPosition(0)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        if (needRefreshUserCoupons) {
            fetchUserCoupon(true)
            needRefreshUserCoupons = false
        }
    }

    /**
     * The fast-click guard drops repeated taps. A missing or empty url skips the deep link but
     * still logs the promotion screen.
     */
    override fun onStoreBrandLookClick(url: String?, storeTemplateID: Int) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        if (activity !is ECShoppingActivity) {
            return
        }

        if (!url.isNullOrEmpty()) {
            runDeepLink(url)
        }

        val storeId = viewModel.storeId
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PROMOTION,
            ECScreenParams()
                .contentName(viewModel.store?.getStoreName())
                .contentId(storeId)
                .property("store")
                .seller(storeId)
        )
    }

    /**
     * An empty linkUri skips navigation, but the promotion screen is still logged whenever the
     * host is an ECShoppingActivity.
     */
    override fun onStoreTemplateClick(linkUri: String) {
        if (activity !is ECShoppingActivity) {
            return
        }

        if (linkUri.isNotEmpty()) {
            runDeepLink(linkUri)
        }

        val storeId = viewModel.storeId
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PROMOTION,
            ECScreenParams()
                .contentName(viewModel.store?.getStoreName())
                .contentId(storeId)
                .property("store")
                .seller(storeId)
        )
    }

    /**
     * Acts only on GeneralPromotionHavingProductsItem rows whose promotion is a cross promotion,
     * an amount or price activity, or has a link. Other rows are ignored.
     */
    private val onClickPromotionListener = OnViewHolderClickListener { event ->
        if (activity !is ECShoppingActivity) {
            return@OnViewHolderClickListener
        }

        val data = event.holder.configuration.data
        (data as? GeneralPromotionHavingProductsItem)
            ?.let { it.promotion }
            ?.takeIf { (it.isCrossPromo || it.isAmountActivity || it.isPriceActivity || !it.link.isNullOrEmpty()) }
            ?.let { esPromotion ->
                when {
                    // The branches are checked in order, so a cross promotion wins even if it is
                    // also an amount or price activity. The single-promotion URL uses the
                    // fragment's store id, not the promotion's.
                    esPromotion.isCrossPromo -> String.format(
                        WebConstants.URL_FORMAT_STORE_CROSS_PROMOTION,
                        esPromotion.rootPromotionId,
                        esPromotion.storeId
                    )
                    (esPromotion.isAmountActivity || esPromotion.isPriceActivity) -> String.format(
                        WebConstants.URL_FORMAT_STORE_SINGLE_PROMOTION,
                        viewModel.storeId,
                        esPromotion.promotionId
                    )
                    else -> esPromotion.link
                }
            }
            ?.takeIf { it.isNotEmpty() }
            ?.let { deeplink -> runDeepLink(deeplink) }
    }

    /**
     * Opens the coupon-code activity URL built from the campaign's store and campaign ids. Rows
     * that are not CampaignItem, or have no campaign, are ignored, as are hosts that are not
     * ECShoppingActivity.
     */
    private val onClickCampaignListener = OnViewHolderClickListener { event ->
        val data = event.holder.configuration.data
        val campaign = (data as? CampaignItem)?.campaign

        when {
            activity !is ECShoppingActivity -> return@OnViewHolderClickListener
            campaign == null -> return@OnViewHolderClickListener
            else -> {
                val url = String.format(
                    WebConstants.URL_FORMAT_STORE_COUPON_CODE_ACTIVITY,
                    campaign.storeId,
                    campaign.campaignId
                )
                runDeepLink(url)
            }
        }
    }

    /**
     * Only ESStoreCouponViewHolder rows with an EcouponPromotionItem count. A logged-out user is
     * asked to log in and nothing else happens.
     */
    private val onClickCouponListener = OnViewHolderClickListener { event ->
        val viewHolder = event.holder
        if (viewHolder !is ESStoreCouponViewHolder) {
            return@OnViewHolderClickListener
        }
        val data = viewHolder.configuration.data
        val activity = activity
        val coupon = (data as? EcouponPromotionItem)?.ecouponActivity
        when {
            coupon != null && activity is ECShoppingActivity -> {
                if (ShpAccountManager.getInstance().isLogin().not()) {
                    ShpAccountManager.getInstance().askUserLogin(activity)
                } else {
                    // Price-constrained coupons are not claimed here. The tap is handed to
                    // switchEvenListener, which may be null.
                    if (coupon.isPriceConstrainType()) {
                        switchEvenListener?.onSwitchTabEvent()
                    } else {
                        // A claim is sent only when the holder is not yet marked as received and
                        // both link and securityKey are non-empty. A successful claim refetches
                        // the user's coupons.
                        if (!viewHolder.isReceived &&
                            coupon.link.isNullOrEmpty().not() &&
                            coupon.securityKey.isNullOrEmpty().not()
                        ) {
                            compositeDisposable?.add(
                                ECStoreClient.acquireCoupon(coupon.securityKey)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        fetchUserCoupon(true)
                                    }, {
                                    })
                            )
                        }
                    }

                    // The tracking event is logged for every logged-in tap, including
                    // price-constrained coupons and coupons already received.
                    YI13NTracker.logEvent(
                        "seller_product",
                        ECSellerParams()
                            .pageType("seller")
                            .pageSubType("prom")
                            .apt("seller")
                            .seller(coupon.storeId)
                            .promoType("ecoupon")
                            .promoId(coupon.activityId)
                            .promoName(coupon.title)
                    )
                }
            }
            else -> { // no op
            }
        }
    }

    /**
     * Pushes a web page for the store's point activity, built from its store and activity ids.
     * Nothing happens without a point activity, an ECShoppingActivity host, or a navigation
     * controller.
     */
    private val clickPointEventListener = OnViewHolderClickListener { event ->
        val data = event.holder.configuration.data
        val pointActivity = (data as? PointActivityPromotionItem)?.pointActivity

        if (pointActivity == null || activity !is ECShoppingActivity) {
            return@OnViewHolderClickListener
        }

        // Despite its name, this value holds the full formatted page URL that is passed to the web
        // page fragment.
        val activityId = String.format(
            WebConstants.URL_FORMAT_STORE_POINT_ACTIVITY,
            pointActivity.storeId,
            pointActivity.activityId
        )
        val fragment = ECWebPageFragment.newInstanceWithTitle(
            activityId,
            getString(R.string.shp_store_activity_title)
        )
        findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Accepts either a CrossPromotionItem, using its first promotion, or a bare ESPromotion. An
     * item without promotions yields null and does nothing. Unlike the other handlers, this one
     * has no host-activity check.
     */
    private val onClickCrossPromotionListener = OnViewHolderClickListener { event ->
        val esPromotion = when (val data = event.holder.configuration.data) {
            is CrossPromotionItem -> (data as CrossPromotionItem).promotions.promotion?.firstOrNull()
            is ESPromotion -> data
            else -> return@OnViewHolderClickListener
        }

        esPromotion?.apply {
            val deeplink = String.format(
                WebConstants.URL_FORMAT_STORE_CROSS_PROMOTION,
                rootPromotionId,
                storeId
            )
            // The generated URL is written back into the promotion model's link field before
            // navigating, so the model shown in the list now carries this link.
            link = deeplink
            this@ESStorePromotionListFragment.runDeepLink(deeplink)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.run {
            // The layout manager is also stored on the fragment because onScrollToTop needs
            // findFirstCompletelyVisibleItemPosition.
            layoutManager = LinearLayoutManager(context).also {
                this@ESStorePromotionListFragment.layoutManager = it
                this.layoutManager = it
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            addItemDecoration(CouponItemDecoration())
            addItemDecoration(BrandLookItemDecoration())

            // The adapter gets the view model's received-coupon id set, so both read the same set.
            listAdapter = (this@ESStorePromotionListFragment.listAdapter ?: ESStorePromotionAdapter(
                this@ESStorePromotionListFragment.viewModel.receivedCouponIdSet
            ).also { this@ESStorePromotionListFragment.listAdapter = it }).apply {
                this.setOnStoreTemplateClickListener(this@ESStorePromotionListFragment)
                this.setOnStoreBrandLookClickListener(this@ESStorePromotionListFragment)
                // Click handlers are registered per view holder class, so each row type reaches
                // exactly one of the listener fields above.
                this.eventHub {
                    setOnClickListener(ESStorePromotionViewHolder::class.java, onClickPromotionListener)
                    setOnClickListener(ESCampaignViewHolder::class.java, onClickCampaignListener)
                    setOnClickListener(ESStoreCouponViewHolder::class.java, onClickCouponListener)
                    setOnClickListener(ESStorePointActivityViewHolder::class.java, clickPointEventListener)
                    setOnClickListener(ESCrossPromotionSingleViewHolder::class.java, onClickCrossPromotionListener)
                }
            }
            adapter = listAdapter
        }

        // The first fetch passes false. Later refreshes from a coupon claim or onStart pass true.
        if (userCoupons == null) {
            fetchUserCoupon(false)
        }

        // Each emission is applied at once, then applied again once the used-coupons request
        // completes.
        ECDataCacheManager.getInstance().storeUserCouponLiveData.observe(viewLifecycleOwner) { coupons ->
            setUserCouponToListAdapter(coupons)

            // A null emission becomes an empty StoreCoupons, so the zip always has a value to
            // return.
            val availableSingle = Single.just(coupons ?: StoreCoupons())
            val usedSingle = ECStoreClient.getInstance().getUserUsedCoupons(1, 100)

            // The zip waits for both sources but returns only the available coupons; the
            // used-coupons response is discarded.
            compositeDisposable?.add(
                Single.zip(availableSingle, usedSingle) { availableCoupons, _ ->
                    availableCoupons
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        setUserCouponToListAdapter(response)
                    }, {
                    })
            )
        }

        // Each new PagingData replaces the adapter's current data under the fragment's lifecycle.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            listAdapter?.submitData(lifecycle, pagingData)
        }
    }

    /**
     * Does nothing when the fragment is not valid or its view is destroyed, so callers may invoke
     * it at any time.
     */
    fun smoothScrollToPosition(position: Int) {
        if (isValid() && _binding != null) {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Passing null removes the listener, after which tapping a price-constrained coupon does
     * nothing beyond logging.
     */
    fun setSwitchEvenListener(listener: SwitchEvenListener?) {
        switchEvenListener = listener
    }
}
