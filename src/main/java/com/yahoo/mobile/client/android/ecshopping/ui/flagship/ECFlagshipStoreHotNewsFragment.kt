/*
 * Shows a flagship store's hot-news page: a grid that lists the store's marketing promotions, an
 * optional registration entry, category promotions and best-selling products, with
 * pull-to-refresh. The fragment is itself the item list, delegated to DefaultDataSet, and the
 * insert methods append to it and then notify the adapter. Loading is a fixed chain: the store
 * step runs first, its doAfterTerminate starts the category-promotions step, and that step's
 * doAfterTerminate starts the best-selling step, so items are appended in that order. All
 * subscriptions also go into compositeDisposable, which is cleared when the view is destroyed and
 * disposed when the fragment is destroyed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.HotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipHotNewsBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.MonocleUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 品牌旗艦店熱門最新消息
 */
class ECFlagshipStoreHotNewsFragment : ECFragment(), MutableList<HotNewsRecyclerAdapter.BaseItem> by DefaultDataSet() {



    /**
     * Taken from the RecyclerView's existing layout manager in initRecycleView, not created here.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private var recyclerAdapter: HotNewsRecyclerAdapter? = null

    /**
     * One handle per chain step, so restarting a step first cancels that step's earlier run.
     */
    private var getAllPromotionsDisposable: Disposable? = null
    private var getBestSellingProductsDisposable: Disposable? = null
    private var getFlagshipStoreDisposable: Disposable? = null
    /**
     * Cleared in onDestroyView so callbacks that touch binding cannot fire after it is nulled,
     * then disposed for good in onDestroy.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val shpAddToCartHelper: ShpAddToCartHelper by lazy { ShpAddToCartHelper(this) }
    private var flagshipTheme: FlagshipTheme? = null

    /**
     * 旗艦店
     */
    lateinit var flagshipStore: FlagshipStore
        /**
         * Set from the arguments in onCreate and replaced by each loaded store; if arguments are
         * null it stays uninitialized and any later read throws.
         */
        private set

    private var _binding: ShpFragmentFlagshipHotNewsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * 初始化 RecyclerView
     */
    private fun initRecycleView() {
        // Does nothing until initRecyclerAdapter has run, which is why onViewCreated calls that
        // first.
        if (recyclerAdapter != null) {
            binding.contentRecycler.setLayoutItemTypeToSpanSizeMap(recyclerAdapter!!.spanSizeMap)
            binding.contentRecycler.adapter = recyclerAdapter
            // The cast throws if the layout gives the RecyclerView a layout manager that is not a
            // GridLayoutManager.
            gridLayoutManager = binding.contentRecycler.layoutManager as GridLayoutManager?
        }
    }

    /**
     * 初始化 recyclerAdapter
     */
    private fun initRecyclerAdapter() {
        recyclerAdapter = HotNewsRecyclerAdapter(this)
        recyclerAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                 // Looks the position up in this fragment's own list, so a stale position after a
                 // clear is ignored instead of throwing.
                 val item = getOrNull(position) ?: return
                when (item) {
                    is HotNewsRecyclerAdapter.PromotionItem -> {
                        // Passes the current store along with the promotion link; the registration
                        // link below is run without it.
                        runDeepLink(item.link, extraData = flagshipStore)
                    }
                    is HotNewsRecyclerAdapter.ProductItem -> {
                        // The similar button and add-to-cart handle the click and return early.
                        when (view.id) {
                            // Buttons inside a product cell share this listener and are told apart
                            // by the clicked view's id; any other id falls through to opening the
                            // item page.
                            R.id.ymnc_srp_item_similar_button -> {
                                showSimilarProductsPanel(item.product)
                                return
                            }
                            R.id.ymnc_srp_item_add_to_cart_button -> {
                                shpAddToCartHelper.addToCart(item.id)
                                return
                            }
                        }

                        // open item page
                        val itemPage = if (ItemPageUtils.isNSM(item.type)) ECNSMFragment.newInstance(item.id) else ItemPageUtils.getNormalItemPageByProductId(item.id)
                        // Nothing is pushed when the normal item-page lookup returns null or no
                        // navigation controller is found.
                        itemPage?.let { findNavigationController()?.pushChildFragment(it) }
                    }
                    is HotNewsRecyclerAdapter.RegisterItem -> {
                        runDeepLink(item.registerUrl)
                    }
                }
            }

            // A long press on a product opens the same similar-products panel as its similar
            // button; other item types ignore it.
            override fun onItemLongClick(view: View, position: Int) {
                val item = getOrNull(position) ?: return
                when (item) {
                    is HotNewsRecyclerAdapter.ProductItem -> {
                        showSimilarProductsPanel(item.product)
                    }
                }
            }
        })
        recyclerAdapter?.setOnAllPromotionsItemClickListener(object : HotNewsRecyclerAdapter.OnAllPromotionsItemClickListener {
            override fun onItemClick(promotion: CategoryPromotion, position: Int) {
                // The promotion URL is opened only while the host is an ECShoppingActivity that
                // still passes isValid().
                val activity = (activity as? ECShoppingActivity)?.takeIf { it.isValid() } ?: return
                runDeepLink(promotion.url)
            }
        })
    }

    /**
     * Appends one row holding the whole promotion list, so it lands after the store items added by
     * the earlier chain step.
     */
    private fun insertAllPromotions(items: List<CategoryPromotion>) {
        val item = HotNewsRecyclerAdapter.AllPromotionsItem(items)
        this.add(item)
        recyclerAdapter?.notifyDataSetChanged()
    }

    private fun insertBestSellingProducts(products: List<MNCProduct>) {
        val subHeadingTitle = getString(R.string.shp_flagship_store_item_best_selling)
        // The string resource is a format pattern filled with the product count; for example, 20
        // products fills its placeholder with 20.
        val subHeadingContent = String.format(subHeadingTitle, products.size)
        this.add(HotNewsRecyclerAdapter.SubheadingItem(subHeadingContent))

        // Each product becomes its own row after the subheading, in the order the service returned
        // them.
        for (product in products) {
            this.add(HotNewsRecyclerAdapter.ProductItem(product))
        }
        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Marketing entries are appended with their index and with null fields replaced by empty
     * strings; a null list adds nothing.
     */
    private fun insertFlagshipItems(flagshipStore: FlagshipStore) {
        flagshipStore.marketingInfos?.let {
            it.forEachIndexed { index, marketingInfo ->
                val item = HotNewsRecyclerAdapter.PromotionItem(index,
                    marketingInfo.link.orEmpty(),
                    marketingInfo.image.orEmpty(),
                    marketingInfo.title.orEmpty(),
                    marketingInfo.desc.orEmpty())
                add(item)
            }


        }

        if (flagshipStore.hasRegisterActivity()) {
            val registerItem = HotNewsRecyclerAdapter.RegisterItem(flagshipStore.registerActivityUrl ?: "")
            // Inserted at index 0 so the registration entry comes before the marketing entries
            // just appended.
            add(0, registerItem)
        }

        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the list only for a pull-to-refresh, since only then is the refresh spinner showing;
     * the first load leaves the empty list alone.
     */
    private fun onContentFetched() {
        if (binding.root.isRefreshing) {
            binding.root.isRefreshing = false
            clear()
            recyclerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Runs once in onViewCreated with the store from the arguments and again for each loaded
     * store, restyling the refresh layout and the adapter.
     */
    private fun setTheme(flagshipStore: FlagshipStore) {
        val flagshipTheme = createFlagshipTheme(requireContext(), flagshipStore.themeColor, flagshipStore.themeStyle)
        this.flagshipTheme = flagshipTheme
        flagshipTheme.setSwipeRefreshLayout(binding.root)
        recyclerAdapter?.setTheme(flagshipTheme)
    }

    private fun startGetAllPromotionsTask() {
        getAllPromotionsDisposable?.dispose()

        // A missing meta or a catId that does not parse as an Int ends the chain here, so the
        // best-selling step is not started either.
        val moduleMeta = flagshipStore.meta ?: return
        val categoryId = moduleMeta.catId?.toIntOrNull() ?: return

        getAllPromotionsDisposable =
            ECShoppingAPIClient.getInstance().mapiService.getPromotionsByCategory(categoryId, 2)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable -> compositeDisposable.add(disposable) }
                .doAfterTerminate {
                    // Runs after success or error alike, so a failed promotions request still
                    // leads on to the best-selling step.
                    startGetBestSellingProductsTask()
                }
                .map { it.result.promotions }
                .subscribe({ promotions ->
                    // handle get all promotions result
                    if (promotions.isEmpty()) return@subscribe
                    // An empty result adds no row at all.
                    insertAllPromotions(promotions)
                }, {
                    it.printStackTrace()
                })
    }

    private fun startGetBestSellingProductsTask() {
        getBestSellingProductsDisposable?.dispose()

        val moduleMeta = flagshipStore.meta ?: return
        // Unlike the promotions step, this step takes catId as a string without parsing it.
        val categoryId = moduleMeta.catId ?: return

        getBestSellingProductsDisposable =
            ECShoppingClient.getInstance().getFlagshipStoreHotSale(categoryId,
                YI13NTracker.SCREENNAME_FLAGSHIP_LISTING.spaceId.toString(),
                DEFAULT_COUNT)
                .doOnSubscribe { disposable -> compositeDisposable.add(disposable) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ products ->
                    // handle get best selling products result
                    if (products.isEmpty()) return@subscribe
                    // An empty result adds neither the subheading nor any product row.
                    insertBestSellingProducts(products)
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * With refreshContent false it replays the store already held instead of calling the network,
     * which is how the first load reuses the store from the arguments.
     */
    private fun startGetFlagshipStoreTask(refreshContent: Boolean) {
        getFlagshipStoreDisposable?.dispose()
        // Without meta nothing runs, not even onContentFetched, so a refresh spinner would keep
        // showing.
        val moduleMeta = flagshipStore.meta ?: return

        val sourceObservable: Single<FlagshipStore>
        if (refreshContent) {
            val clientObservable = ECShoppingClient.getInstance().getFlagshipStore(moduleMeta.moduleId)
            sourceObservable = clientObservable
        } else {
            sourceObservable = Single.just(this.flagshipStore)
        }

        getFlagshipStoreDisposable = sourceObservable
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable -> compositeDisposable.add(disposable) }
            .doOnEvent { _, _ ->
                onContentFetched()
            }
            .doAfterTerminate {
                // Starts the next step whether the store request succeeded or failed, unless the
                // chain was disposed first.
                startGetAllPromotionsTask()
            }
            .subscribe({ flagshipStore ->
                // while keep module meta in origin flagshipStore, using exist one
                if (flagshipStore.meta?.catId.isNullOrEmpty()) {
                    // doOnEvent has already run onContentFetched by this point, so on a refresh
                    // the old rows are cleared before the new store's items are added.
                    flagshipStore.meta = this.flagshipStore.meta
                }
                this.flagshipStore = flagshipStore
                setTheme(flagshipStore)
                insertFlagshipItems(flagshipStore)
            }, {
                it.printStackTrace()
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Throws when arguments exist but hold no store; newInstance always supplies one.
            flagshipStore = BundleCompat.getParcelable(it, ARG_FLAGSHIP_STORE, FlagshipStore::class.java)
                    ?: throw IllegalStateException("Can not get FlagshipStore instance")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFlagshipHotNewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final dispose; the adapter listeners are also detached so they no longer reference this
        // fragment.
        compositeDisposable.dispose()

        recyclerAdapter?.apply {
            setOnItemClickListener(null)
            setOnAllPromotionsItemClickListener(null)
        }
    }

    override fun onDestroyView() {
        // clear, unlike dispose, keeps the container usable for subscriptions made after the view
        // is recreated.
        compositeDisposable.clear()
        _binding = null
        super.onDestroyView()
    }

    /**
     * 首頁畫面瀏覽記錄
     */
    override fun onLogScreen(triggerFrom: String) {
        // With no catId the content id becomes "na" and the affiliation is empty; catId "123"
        // gives the affiliation "shopping_123".
        val catId = flagshipStore.meta?.catId

        val componentParams = ECScreenParams()
            .contentId(catId ?: "na")
            .contentName(flagshipStore.brandName)
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_FLAGSHIP_HOME, componentParams)

        FirebaseTracker.logScreen(YI13NTracker.SCREENNAME_FLAGSHIP_HOME, bundleOf(
                "content_group" to "flagship",
                "page_type" to "store_index",
                "property" to "shopping",
                "affiliation" to if (catId != null) "shopping_$catId" else "",
        ))
    }

    override fun onScrollToTop() {
        val adapter = recyclerAdapter ?: return
        // Scrolling is skipped when the adapter has no items.
        if (adapter.itemCount > 0) {
            binding.contentRecycler.smoothScrollToPosition(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before initRecycleView attaches it.
        initSwipeRefreshLayout()
        initRecyclerAdapter()
        initRecycleView()
        setTheme(flagshipStore)

        // Loads only when the list is empty, so a recreated view keeps the rows already held
        // instead of appending duplicates.
        if (isEmpty()) {
            startGetFlagshipStoreTask(false)
        }
    }

    private fun initSwipeRefreshLayout() {
        binding.root.setOnRefreshListener { refreshContent() }
    }

    /**
     * 更新內容
     */
    private fun refreshContent() {
        // Forces a network fetch; onContentFetched then clears the old rows and stops the spinner.
        startGetFlagshipStoreTask(true)
    }

    private fun showSimilarProductsPanel(product: MNCProduct) {
        // Passes null as the third argument.
        MonocleUtils.showSimilarProductsPanel(this, product, null)
    }

    companion object {
        private const val ARG_FLAGSHIP_STORE = "flagshipStore"

        /**
         * The number of best-selling products requested.
         */
        private const val DEFAULT_COUNT = 20

        /**
         * @param flagshipStore used to display and handle refresh
         */
        @JvmStatic
        fun newInstance(flagshipStore: FlagshipStore): ECFlagshipStoreHotNewsFragment {
            // Stores the store in the arguments bundle so onCreate can read it back, including
            // after the fragment is re-created.
            return ECFlagshipStoreHotNewsFragment().apply {
                arguments = bundleOf(ARG_FLAGSHIP_STORE to flagshipStore)
            }
        }
    }
}
