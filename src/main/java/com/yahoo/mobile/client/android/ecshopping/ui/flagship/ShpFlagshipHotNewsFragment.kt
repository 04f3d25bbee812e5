/*
 * Shows a flagship store's hot-news list: promotion banners, an optional register entry, a block
 * of category promotions and best-selling products. The fragment is itself the adapter's list of
 * rows, through the MutableList delegate, and each insert helper appends rows and then notifies
 * the adapter. Loading runs as a chain of three flows on the view lifecycle: the flagship load,
 * then category promotions when it finishes, then best-selling products when that finishes. So
 * rows land in that order. A pull-to-refresh reloads the flagship from the network and clears the
 * old rows once the first result arrives.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpHotNewsRecyclerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpHotNewsRecyclerAdapter.BaseItem
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFlagshipHotNewsBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions.CategoryPromotion
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.viewmodel.ShpFlagshipHotNewsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipHotNewsArgs
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.putLargeArgs
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Rows live in this DefaultDataSet, not in the view, so they outlive onDestroyView; a recreated
 * view finds the list non-empty and skips the initial load.
 */
class ShpFlagshipHotNewsFragment :
    ShpFragment(),
    MutableList<BaseItem> by DefaultDataSet() {

    /**
     * The factory reads the arguments bundle, so the fragment must be created with arguments, as
     * newInstance does.
     */
    private val viewModel by viewModels<ShpFlagshipHotNewsViewModel> { ShpFlagshipHotNewsViewModel.Factory(requireArguments()) }

    private var _binding: ShpFragmentFlagshipHotNewsBinding? = null
    /**
     * Throws if used after onDestroyView has cleared _binding; callers run inside the view
     * lifecycle scope, which is cancelled at that point.
     */
    private val binding get() = _binding!!

    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }

    /**
     * Always reads the view model's current flagship, so it reflects the latest updateFlagship
     * call.
     */
    val flagship: ShpFlagship get() = viewModel.flagship.value

    /**
     * Kept across view recreation; initRecycleView reuses it instead of building a new one.
     */
    private var recyclerAdapter: ShpHotNewsRecyclerAdapter? = null

    private var flagshipTheme: ShpFlagshipTheme? = null

    private var getFlagshipJob: Job? = null

    private var getAllPromotionsJob: Job? = null

    private var getBestSellingProductsJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFlagshipHotNewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initSwipeRefreshLayout()
        initRecycleView()
        // This runs after initRecycleView so that the adapter already exists and also receives the
        // theme.
        setTheme(flagship)

        if (isEmpty()) {
            // With forceUpdate false the already-held flagship is replayed, so the first load
            // makes no flagship network request.
            startGetFlagshipTask(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listeners are anonymous objects that capture this fragment, so they are detached
        // when the fragment goes away.
        recyclerAdapter?.apply {
            setOnItemClickListener(null)
            setOnAllPromotionsItemClickListener(null)
        }
    }

    override fun onDestroyView() {
        // The listener and adapter are detached before the binding is dropped, so the destroyed
        // view keeps no references to this fragment.
        binding.root.setOnRefreshListener(null)
        binding.contentRecycler.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onScrollToTop() {
        val adapter = recyclerAdapter ?: return
        // Scrolling is skipped when the list is empty.
        if (adapter.itemCount > 0) {
            binding.contentRecycler.smoothScrollToPosition(0)
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    private fun initRecycleView() {
        val adapter = recyclerAdapter ?: initRecyclerAdapter().also { recyclerAdapter = it }
        binding.contentRecycler.apply {
            // The span map must be set before the adapter is attached so the first layout uses it.
            setLayoutItemTypeToSpanSizeMap(adapter.getSpanSizeMap())
            this.adapter = adapter
        }
    }

    private fun initRecyclerAdapter(): ShpHotNewsRecyclerAdapter {
        val context = requireContext()
        val itemInflater = ShpSearchUtils.createItemInflater(context)
        val shouldDisplayMoreCardsPerRow = ShpViewUtils.shouldDisplayMoreCardsPerRow(requireActivity())
        // The fragment itself is the adapter's data set
        val adapter = ShpHotNewsRecyclerAdapter(
            itemInflater,
            this,
            { ECSuperViewUtils.getWindowWidth(requireActivity()) },
            shouldDisplayMoreCardsPerRow
        )
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull guards against a position that no longer exists after the list was
                // cleared.
                val baseItem = getOrNull(position) ?: return
                if (baseItem is ShpHotNewsRecyclerAdapter.PromotionItem) {
                    runDeepLink(baseItem.link, extraData = viewModel.flagship)
                } else if (baseItem is ShpHotNewsRecyclerAdapter.ProductItem) {
                    // For product cards, the id of the clicked child view picks the action.
                    view.apply {
                        when (view.id) {
                            com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_similar_button -> {
                                showSimilarProductsPanel(baseItem.product)
                                return
                            }
                            com.yahoo.mobile.client.android.monocle.R.id.ymnc_srp_item_add_to_cart_button -> {
                                shpAddToCartHelper.addToCart(baseItem.id)
                                // Add-to-cart and the similar button stop here; any other view in
                                // the card goes on to open the item page.
                                return
                            }
                        }
                    }
                    baseItem.apply {
                        val fragment =
                            if (ShpItemPageUtils.isNSM(baseItem.type)) ShpNsmFragment.newInstance(id)
                            else ShpItemPageUtils.getNormalItemPageByProductId(id)
                        fragment?.let { findNavigationController()?.pushChildFragment(it) }
                    }
                } else if(baseItem is ShpHotNewsRecyclerAdapter.RegisterItem) {
                    runDeepLink(baseItem.registerUrl)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                // Long-press acts only on product rows; other row types ignore it.
                getOrNull(position)?.let {
                    if (it is ShpHotNewsRecyclerAdapter.ProductItem) showSimilarProductsPanel(it.product)
                }
            }
        })

        adapter.setOnAllPromotionsItemClickListener(object: ShpHotNewsRecyclerAdapter.OnAllPromotionsItemClickListener {
            override fun onItemClick(promotion: CategoryPromotion, position: Int) {
                (activity as? ECShoppingActivity)?.let {
                    // The deep link runs only when the host is an ECShoppingActivity that isValid
                    // reports as valid. A null promotion url is passed on as an empty string.
                    if(it.isValid()) {
                        runDeepLink(promotion.url?: "")
                    }
                }
            }

        })
      return adapter
    }

    private fun initSwipeRefreshLayout() {
        binding.root.setOnRefreshListener {
            refreshContent()
        }
    }

    private fun insertAllPromotions(categoryPromotion: List<CategoryPromotion>) {
        // The whole category list becomes one row, appended after any flagship rows.
        add(ShpHotNewsRecyclerAdapter.AllPromotionsItem(categoryPromotion))
        recyclerAdapter?.notifyDataSetChanged()
    }

    private fun insertBestSellingProducts(productList: List<MNCProduct>) {
        // The string resource is a format pattern given the product count, e.g. 20 products gives
        // the title with 20 filled in.
        val title = getString(com.yahoo.mobile.client.android.ecshopping.core.R.string.shp_flagship_store_item_best_selling).let { str ->
            String.format(str, productList.size)
        }
        add(ShpHotNewsRecyclerAdapter.SubheadingItem(title))
        productList.forEach {
            add(ShpHotNewsRecyclerAdapter.ProductItem(it))
        }
        recyclerAdapter?.notifyDataSetChanged()
    }

    private fun insertFlagshipItems(flagship: ShpFlagship) {
        // Promotion rows are appended in marketingInfos order, with each index stored in its item.
        // Missing fields become empty strings.
        flagship.marketingInfos?.forEachIndexed { index, marketingInfoItem ->
            add(ShpHotNewsRecyclerAdapter.PromotionItem(index, marketingInfoItem.link ?: "", marketingInfoItem.image ?: "", marketingInfoItem.title ?: "", marketingInfoItem.desc ?: ""))
        }
        if(flagship.hasRegisterActivity()) {
            val item = ShpHotNewsRecyclerAdapter.RegisterItem(
                flagship.registerActivityUrl ?: "")
            // The register row goes to the front after the promotions are added. With three
            // marketing infos it sits at 0 and the promotions move to 1 to 3.
            add(0,item)
        }
        recyclerAdapter?.notifyDataSetChanged()
    }

    private fun onContentFetched() {
        // The rows are cleared only during a pull-to-refresh, so the first load, which does not
        // refresh, keeps appending to an empty list.
        if (binding.root.isRefreshing) {
            binding.root.isRefreshing = false
            clear()
            recyclerAdapter?.notifyDataSetChanged()
        }
    }

    private fun refreshContent() {
        startGetFlagshipTask(forceUpdate = true)
    }

    private fun setTheme(flagship: ShpFlagship) {
        val context = requireContext()
        // The theme is stored, applied to the swipe layout and passed to the adapter if one
        // exists. It is rebuilt each time a flagship arrives.
        flagshipTheme = FlagshipThemeUtils.getFlagshipTheme(context, flagship.themeColor, flagship.themeStyle).also {
            it.setSwipeRefreshLayout(binding.root)
            recyclerAdapter?.setTheme(it)
        }
    }

    private fun showSimilarProductsPanel(product: MNCProduct) {
        ShpSearchUtils.showSimilarProductsPanel(this, product, null)
    }

    private fun startGetAllPromotionsTask() {
        getAllPromotionsJob?.cancel()

        // A missing or non-numeric catId returns before any flow is built. Then the best-selling
        // task, chained on this flow's completion, never starts either.
        val catId = (viewModel.flagship.value.meta?.catId)?.toIntOrNull() ?: return
        getAllPromotionsJob = flow {
            // The request is made once, inside the flow, when launchIn collects it.
            emit(ShpShoppingApiClient.getInstance().mapiService.getPromotionsByCategory(catId, 2))
        }.onCompletion { startGetBestSellingProductsTask() }
            .map {
                it?.result?.promotions
            }.onEach { res ->
                if(!res.isNullOrEmpty()) {
                    insertAllPromotions(res)
                }
            }.catch {
                it.printStackTrace()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun startGetBestSellingProductsTask() {
        getBestSellingProductsJob?.cancel()

        // This uses the raw catId string, unlike the promotions task, which needs it to parse as
        // an integer.
        val catId = flagship.meta?.catId ?: return
        getBestSellingProductsJob = flow {
            // The screen's space id is sent as a string, with DEFAULT_COUNT as the requested
            // product count.
            val productList = ShpShoppingClient.getInstance().getFlagshipHotSale(catId, YI13NTracker.SCREENNAME_FLAGSHIP_LISTING.spaceId.toString(), DEFAULT_COUNT)
            emit(productList)
        }.onEach { res ->
                if(!res.isNullOrEmpty()) {
                    insertBestSellingProducts(res)
                }
            }.catch {
                it.printStackTrace()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun startGetFlagshipTask(forceUpdate: Boolean) {
        getFlagshipJob?.cancel()

        val flagshipOldVal = flagship
        // Without meta there is no moduleId to fetch by, so nothing loads and the follow-on tasks
        // are not chained.
        val meta = flagshipOldVal.meta ?: return
        val flagshipFlow = if (forceUpdate) {
            ShpShoppingClient.getInstance().getFlagship(meta.moduleId)
        } else {
            flowOf(flagshipOldVal)
        }
        // This first onEach comes before the one that inserts rows, so a refresh clears the old
        // rows before the new ones are added.
        getFlagshipJob = flagshipFlow.onEach {
            onContentFetched()
        }.onCompletion {
            startGetAllPromotionsTask()
        }.onEach {
            // If a refreshed flagship has no catId, the previous meta is kept so the promotions
            // and best-selling tasks still have a category.
            if(it.meta?.catId.isNullOrEmpty() )
                it.meta = viewModel.flagship.value.meta

            viewModel.updateFlagship(it)
            setTheme(it)
            insertFlagshipItems(it)
        }.catch {
            it.printStackTrace()
            // A failed refresh stops the spinner and rebuilds the rows from the current flagship.
            if (binding.root.isRefreshing) {
                // This check and the one in onContentFetched only hold while refreshing. Clearing
                // and reinserting the current flagship restores the promotion and register rows.
                onContentFetched()
                insertFlagshipItems(flagship)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * The product count requested for best sellers.
         */
        private const val DEFAULT_COUNT = 20
        fun newInstance(flagship: ShpFlagship) : ShpFlagshipHotNewsFragment {
            val args = ShpFlagshipHotNewsArgs(flagship)
            val flagshipFragment = ShpFlagshipHotNewsFragment()
            // putLargeArgs stores the args in the bundle that the view model factory later reads
            // through requireArguments.
            flagshipFragment.arguments = Bundle().putLargeArgs(args)
            return flagshipFragment
        }
    }
}
