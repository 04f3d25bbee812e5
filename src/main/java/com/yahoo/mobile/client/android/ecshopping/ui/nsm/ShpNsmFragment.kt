/*
 * Shows a paged two-column grid of products for one promotion, lets the user pick products up to
 * the promotion's quantity limit, and sends the picks to the cart. The promotion id comes from the
 * fragment arguments; the view model fetches the promotion info and page flows, and the fragment
 * feeds the pages into the paging adapter. Selection lives in the view model, and every change
 * goes through selectedLiveData to updateFooter, which compares the count with the quantity rule
 * and sets the footer text and checkout button. Checkout needs a logged-in user; it may first open
 * a spec chooser for the delivery type, then launches the add-to-cart request and, on success,
 * opens the cart and clears the selection. Screen logging is held back until the promotion info
 * has arrived.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpLoadStateAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpNSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentNsmProductlistBinding
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpCriteriaOutcome
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionRules
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Acts as the pull-to-refresh listener and as the callback target for the list items' add, image,
 * detail and promotion clicks.
 */
class ShpNsmFragment : ShpFragment(), SwipeRefreshLayout.OnRefreshListener, ShpNsmListListener {

    companion object {
        private const val TAG = "ShpNsmFragment"
        /**
         * Stores the id under "promotion_id", which the lazy promotionId reads back, and hides the
         * tab bar for this screen.
         */
        fun newInstance(promotionId: String): ShpNsmFragment {
            val fragment = ShpNsmFragment()
            val bundle = bundleOf("promotion_id" to promotionId)
            fragment.arguments = bundle
            fragment.setIsShowTabBar(false)
            return fragment
        }
    }

    private var _binding: ShpFragmentNsmProductlistBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the "!!".
     */
    internal val binding get() = _binding!!

    /**
     * data source
     */
    internal lateinit var nsmListPagingAdapter: ShpNSMListPagingAdapter

    internal val viewModel: ShpNsmViewModel by viewModels { ShpNsmViewModelFactoryProducer() }

    /**
     * Read once on first use; falls back to an empty id when the argument is missing.
     */
    private val promotionId: String by lazy {
        arguments?.getString("promotion_id") ?: ""
    }

    /**
     * Stays false until nsmInfoLiveData first emits; the job started in onLogScreen waits on it so
     * the screen is not logged before the info exists.
     */
    private val logScreenPreparedStateFlow = MutableStateFlow(false)

    /**
     * These lazy strings are resolved on first use inside updateFooter, when the fragment is
     * attached and getString can reach resources.
     */
    private val criteriaFulfillString: String by lazy {
        getString(R.string.shp_promotion_criteria_fulfilled)
    }

    private val criteriaNotFulfillString: String by lazy {
        getString(R.string.shp_promotion_criteria_not_fulfilled)
    }

    private val criteriaFulfillHintMoney: String by lazy {
        getString(R.string.shp_promotion_criteria_fulfilled_more_money)
    }

    private val criteriaNotFulfillHintMoney: String by lazy {
        getString(R.string.shp_promotion_criteria_not_fulfilled_more_money)
    }

    private val criteriaFulfillHintQuantity: String by lazy {
        getString(R.string.shp_promotion_criteria_fulfilled_more_item)
    }

    private val criteriaNotFulfillHintQuantity: String by lazy {
        getString(R.string.shp_promotion_criteria_not_fulfilled_more_item)
    }

    /**
     * Holds the last spec chooser shown, so the close button, a confirm click and onDestroyView
     * can all dismiss it.
     */
    private var bottomSheetDialog: Dialog? = null

    /**
     * Holds the collection started by onLogScreen; each new call cancels the previous one before
     * replacing it.
     */
    private var checkLogScreenContentReadyJob: Job? = null


    /**
     * The getter ignores any stored value and always reads the cached promotion title, or an empty
     * string before it loads; the info observer assigns the property to itself so that the cached
     * title reaches the parent setter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = viewModel.getCachedNsmInfo()?.title ?: ""

    /**
     * add selected item to cart
     */
    private fun addItemsToCart() {
        // Checks run in order: promotion info must be loaded, then the selection must not be
        // empty; a null selection passes this check and is later treated as an empty list.
        val product = getNsmInfo()
        if (product == null) {
            val errorText = getString(R.string.shp_error_hint_no_product_info)
            ShpViewUtils.showFujiToast(errorText, Toast.LENGTH_LONG, 5000)
            return
        }

        val selectedProducts = viewModel.getSelectedProducts()
        if (selectedProducts?.isEmpty() == true) {
            val errorText = getString(R.string.shp_error_hint_spec_not_choosen)
            ShpViewUtils.showFujiToast(errorText, Toast.LENGTH_LONG, 5000)
            return
        }

        // When the promotion has neither delivery types nor variants, the method returns without
        // sending anything.
        if (product.hasDeliveryTypes() || product.hasVariants()) {
            // The Elvis binds before the comparison, so a null list counts as zero; only two or
            // more delivery types open the chooser.
            if (product.availableDeliveryTypes?.size ?: 0 > 1) {
                // The chooser config takes a legacy product, so one is built from the promotion's
                // title, price, first image list and delivery types as its shippings.
                val legacyProduct = ShpLegacyProduct()
                legacyProduct.title = product.title
                legacyProduct.currentPrice = Integer.valueOf(product.currentPrice)
                val imageUrls = product.images?.firstOrNull()
                if (imageUrls?.isNotEmpty() == true) {
                    legacyProduct.images = ShpImages(
                        mutableListOf(
                            ShpImages.Image(imageUrls.toMutableList())
                        )
                    )
                }
                legacyProduct.shippings = product.availableDeliveryTypes

                showSpecChooser(
                    ShpSpecChooserConfig.Builder(legacyProduct)
                        .setShippingEnabled(true)
                        .build(),
                    object : OnSpecChooserClickListener {
                        override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                            hideBottomSheetDialog()
                            // The selection is read again at click time, so the request holds
                            // whatever is selected when the user confirms.
                            val shippingId = specChooserResult.createShippingId()
                            val promotionId = product.id ?: ""
                            val selectedProductList = viewModel.getSelectedProducts() ?: emptyList()
                            addToCart(
                                shippingId = shippingId,
                                promotionId = promotionId,
                                selectedProductList = selectedProductList
                            )
                        }

                        override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                        }
                    }
                )
            } else {
                // With zero or one delivery type, the first type's id is used directly; with none,
                // shippingId is null and no request is made.
                val shippingId = product.availableDeliveryTypes?.getOrNull(0)?.id?.toInt()
                shippingId?.let {
                    val promotionId = product.id ?: ""
                    val selectedProductList = viewModel.getSelectedProducts() ?: emptyList()
                    addToCart(
                        shippingId = shippingId,
                        promotionId = promotionId,
                        selectedProductList = selectedProductList
                    )
                }
            }
        }
    }

    /**
     * Cancels any running screen-log wait so two collectors never run at once.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReadyJob?.cancel()
        checkLogScreenContentReadyJob = null
    }

    /**
     * A missing end time becomes 0, so the promotion counts as ended; for example, any end time
     * before now hides the list and footer and shows the "promotion ended" view.
     */
    private fun enableFooter() {
        val info = getNsmInfo() ?: return
        if (System.currentTimeMillis() >= (info.endTs?.time ?: 0L)) {
            binding.productList.visibility = View.GONE
            binding.nsmFooter.root.visibility = View.GONE
            binding.noResultView.root.visibility = View.VISIBLE
        } else {
            binding.productList.visibility = View.VISIBLE
            binding.nsmFooter.root.visibility = View.VISIBLE
            binding.noResultView.root.visibility = View.GONE
        }
        binding.nsmFooter.root.isClickable = true
    }

    /**
     * Returns null when the promotion has no promotions or no NSM rule, and updateFooter then
     * leaves the footer as it is.
     */
    private fun getCheckPromotionCriteriaOutcome(
        info: ShpProduct,
        selects: List<ShpSelectedPromotionProduct>
    ): ShpCriteriaOutcome? {
        if (info.promotions.isNullOrEmpty()) {
            return null
        }

        val rules = getNsmPromotionRule(info) ?: return null

        return ShpCriteriaOutcome().apply {
            // count of all selected products
            totalItems = selects.size
            shouldEnableAddToCart = totalItems > 0
            // The criteria count as met only when the count is exactly the limit; with a limit of
            // 3 and 1 selected, the outcome is not fulfilled and moreToFulfillQuantity is 2. Above
            // the limit the difference turns negative, which also keeps checkout disabled.
            isFulfillCriteria = totalItems == rules.quantityLimit.toInt()

            if (!isFulfillCriteria) {
                moreToFulfillQuantity = rules.quantityLimit.toInt() - totalItems
            }
        }
    }

    /**
     * Null until the view model has fetched the promotion info.
     */
    private fun getNsmInfo(): ShpProduct? {
        return viewModel.getCachedNsmInfo()
    }

    /**
     * Get rules of NSM event
     */
    private fun getNsmPromotionRule(info: ShpProduct): ShpPromotionRules? {
        // Returns the rule from the first promotion whose type is 4 and that has an NSM rule;
        // onPromotionViewClicked filters type 4 out, so that promotion is not listed with the
        // others.
        info.promotions?.forEach {
            val rule = it.getPromotionRule(ShpPromotionRuleType.NSM)
            if (it.type != null && it.type == 4
                && rule != null) {
                return rule
            }
        }

        return null
    }

    /**
     * Updates the view model's selection first and then the button's selected state; the footer
     * refresh follows through selectedLiveData.
     */
    private fun handleProductSelectionChanged(
        item: View,
        button: ImageView,
        product: ShpLegacyProduct,
        specId: List<Int>?,
        isSelected: Boolean
    ) {
        if (isSelected) {
            viewModel.addSelectedProduct(product, specId)
        } else {
            viewModel.removeSelectedProduct(product)
        }
        nsmListPagingAdapter.setItemSelected(button, isSelected)
    }

    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * The button's own selected state decides the action: an unselected button runs the add flow,
     * a selected one deselects.
     */
    override fun onAddButtonClicked(item: View, button: ImageView, product: ShpLegacyProduct) {
        val hasSelected = button.isSelected
        if (!hasSelected) {
            // when dialog shows up, just ignore the current request
            if (showPromptDialogIfSelectionExcessLimit()) {
                return
            }

            // for subProduct is null or empty case, select directly
            if (product.extra?.let { it.spec?.subProduct.isNullOrEmpty() } == true) {
                handleProductSelectionChanged(item, button, product, null, true)
                return
            }

            // The fast-click guard sits after the direct-select path, so only the chooser opening
            // is throttled.
            if (FastClickUtils.isFastClick()) {
                return
            }

            showSpecChooser(
                ShpSpecChooserConfig.Builder(product)
                    .setShippingEnabled(false)
                    .build(),
                object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                        hideBottomSheetDialog()

                        val productId = product.id ?: ""
                        // An empty spec list means no spec was resolved, so the product stays
                        // unselected and no confirm click is logged.
                        val specList =
                            ShpSpecChooserResultLegacy.from(specChooserResult, productId).createSpecList()
                        if (specList.isEmpty()) {
                            return
                        }

                        handleProductSelectionChanged(
                            item,
                            button,
                            product,
                            specList,
                            true)
                        // Logged only after the selection has actually been recorded.
                        viewModel.tracker.logConfirmClick()
                    }

                    override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                    }
                })
        } else {
            // Deselecting needs no limit check or chooser.
            handleProductSelectionChanged(item, button, product, null, false)
        }
    }

    /**
     * use this function to check whether the product is selected or not
     */
    override fun isProductSelected(product: ShpLegacyProduct): Boolean {
        return viewModel.isSelected(product)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentNsmProductlistBinding.inflate(inflater, container, false)
        binding.noResultView.noResultText.setText(R.string.shp_promotion_ended)
        binding.refreshLayout.setNoResultView(binding.noResultView.root)

        // Clicks do nothing until info is loaded; a logged-out user is sent to login and the click
        // is dropped, so checkout needs another tap afterwards.
        binding.nsmFooter.nsmCheckoutButton.setOnClickListener {
            if (getNsmInfo() == null) {
                return@setOnClickListener
            }

            if (!ShpAccountManager.getInstance().isLogin) {
                activity?.let {
                    ShpAccountManager.getInstance().askUserLogin(it)
                }
                return@setOnClickListener
            }

            addItemsToCart()
        }

        binding.refreshLayout.setOnRefreshListener(this)

        // Starts hidden; enableFooter and the load state listener show it when the promotion has
        // ended, the list is empty or loading fails.
        binding.noResultView.root.visibility = View.GONE

        return binding.root
    }

    /**
     * Listener, adapter and dialog are released while the binding is still set, and the binding is
     * nulled before super so no view is reached afterwards.
     */
    override fun onDestroyView() {
        binding.refreshLayout.setOnRefreshListener(null)
        binding.productList.adapter = null
        hideBottomSheetDialog()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetailViewClicked() {
        val info = getNsmInfo() ?: return

        // A missing id is passed as an empty string.
        val url = ShpEndpointManager.getProductDetailsUrl(info.id ?: "")
        val fragment = ShpWebPageFragment.newInstance(
            url,
            getString(R.string.shp_product_item_product_details),
            false
        )
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onImageViewClicked(product: ShpLegacyProduct) {
        if (product is ShpLegacyProductDetails) {
            // The first character of the product's relative url is dropped before joining it to
            // the base URI, such as a leading slash.
            val url =
                ShpEndpointManager.baseUri.toString() + product.url?.substring(1)
            val fragment = ShpWebPageFragment.newInstance(
                url,
                getString(R.string.shp_product_item_product_details),
                false
            )
            findNavigationController()?.pushChildFragment(fragment)
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        clearCheckLogScreenContentDisposable()

        // A StateFlow hands the collector its current value at once, so logScreenIfNeeded first
        // gets false and then true when info arrives; the job runs until cancelled or the view's
        // lifecycle scope ends.
        checkLogScreenContentReadyJob = viewLifecycleOwner.lifecycleScope.launch {
            logScreenPreparedStateFlow.collectLatest { shouldLog -> logScreenIfNeeded(shouldLog) }
        }
    }

    override fun onPromotionViewClicked(couponInfo: ShpProductCouponList) {
        val info = getNsmInfo() ?: return

        // Leaves out the type 4 promotion that getNsmPromotionRule uses as the selection rule.
        val promotions = info.promotions?.filter {
            it.type != 4
        }

        val fragment = ShpNsmPromotionListFragment
            .newInstance(
                info.id,
                ShpStringUtils.fromHtml(info.title).toString(),
                couponInfo.defaultCouponList,
                promotions
            )
        findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * Returns true and shows a dialog when the selected count already equals the quantity limit;
     * with a limit of 2 and two picks, a third add is refused. No info, no selection list or no
     * rule returns false.
     */
    private fun showPromptDialogIfSelectionExcessLimit(): Boolean {
        val product = getNsmInfo() ?: return false
        if (viewModel.getSelectedProducts() == null) {
            return false
        }

        val rule = getNsmPromotionRule(product) ?: return false
        viewModel.getSelectedProducts()?.apply {
            if (this.size == rule.quantityLimit.toInt()) {
                val dialogTitle = getString(R.string.shp_nsm_selection_excess_limit_title)
                val dialogContent = getString(R.string.shp_nsm_selection_excess_limit_content)
                val dialog =
                    ShpGeneralSimpleDialogFragment.newInstanceWithSingleBtn(
                        dialogTitle,
                        dialogContent
                    )

                dialog.show(parentFragmentManager, "ECGeneralSimpleDialogFragment")
                return true
            }
        }

        return false
    }

    /**
     * add items to cart
     */
    private fun addToCart(
        shippingId: Int,
        promotionId: String,
        selectedProductList: List<ShpSelectedPromotionProduct>
    ) {
        val request =
            ShpAddToCartRequest.fromNsm(promotionId, selectedProductList)
        // Runs in the view lifecycle scope, so the request's coroutine is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            performAddToCart(shippingId, request)
        }
    }

    /**
     * Opens the cart type that matches the shipping id, then clears the selection so the footer
     * returns to its empty state.
     */
    internal fun onAddToCartSuccess(shippingId: Int) {
        val cartType = ShpConstants.CartType.getCartTypeFromShippingId(shippingId)
        findNavigationController()?.apply {
            pushChildFragment(ShpCartFragment.newInstance(cartType))
        }
        // empty the list after add to cart success
        viewModel.clearSelectedProducts()
    }

    override fun onRefresh() {
        // Reloads the paging data; the load state listener then drives the refresh spinner.
        nsmListPagingAdapter.refresh()
    }

    override fun onScrollToTop() {
        binding.productList.smoothScrollToPosition(0)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val menuHost: MenuHost = requireActivity()
        // Bound to the view lifecycle at STARTED, so the share item is shown only while the view
        // is at least started and is removed with the view.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.shp_menu_share, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.mi_share) {
                    // With no info the click is still consumed; otherwise a non-empty title is put
                    // on its own line above the url, as "title\nurl".
                    val product = getNsmInfo() ?: return true
                    var url: String = ShpEndpointManager.getNsmUrl(product.id ?: "")
                    if (product.title?.isNotEmpty() == true) {
                        url = String.format("%1\$s\n%2\$s", product.title, url)
                    }
                    ShpShareManager.shareToGeneric(requireContext(), url)
                    return true
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        // Must run before the observers below, which use the adapter and the list's layout.
        setupAdapter()

        viewModel.selectedLiveData.observe(viewLifecycleOwner) {
            updateFooter()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view lifecycle scope, so it stops with the view; upstream errors go
            // to NsmCatchHandler.
            ShpNsmZeroValueFlow(binding.productList.scrollStateChanges())
                .catch(NsmCatchHandler)
                .collect(ShpNsmProductListCollector<Int>(this@ShpNsmFragment))
        }

        // Each info update pushes the cached title into the toolbar, refreshes the footer, and
        // lets a pending screen log go ahead.
        viewModel.nsmInfoLiveData.observe(viewLifecycleOwner) {
            toolbarTitle = toolbarTitle
            updateFooter()
            logScreenPreparedStateFlow.value = true
        }

        // Each emitted paging flow starts its own collection in the view scope.
        viewModel.pageFlow.observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch {
                collectNsmLists(it)
            }
        }

        viewModel.fetchNsmInfo(promotionId)

        // When the view model already holds info, the footer is filled at once rather than waiting
        // for the observer.
        if (getNsmInfo() != null) {
            updateFooter()
        }
    }

    /**
     * Builds a two-column grid whose span sizes come from ShpNsmSpanSizeLookup, adds a load state
     * footer that knows the layout manager, and adds cell spacing.
     */
    private fun setupAdapter() {
        nsmListPagingAdapter = ShpNSMListPagingAdapter(promotionId, this)
        nsmListPagingAdapter.addLoadStateListener(loadStateListener)

        binding.productList.apply {
            val myLayoutManager = GridLayoutManager(context, 2)
            myLayoutManager.spanSizeLookup = ShpNsmSpanSizeLookup(this, this@ShpNsmFragment)
            layoutManager = myLayoutManager
            adapter = nsmListPagingAdapter.withLoadStateFooter(
                ShpLoadStateAdapter().apply {
                    attachLayoutManager(myLayoutManager)
                }
            )
            addItemDecoration(CellItemDecoration())
        }

        binding.refreshLayout.setOnRefreshListener(this)
    }

    /**
     * spec chooser is shown with a fixed height
     */
    private fun showSpecChooser(
        specChooserConfig: ShpSpecChooserConfig?,
        listener: OnSpecChooserClickListener
    ) {
        // Returns when there is no config or the fragment is detached, since requireContext would
        // throw.
        if (specChooserConfig == null || context == null) {
            return
        }

        val builder: ECSuperBottomSheetDialogBuilder =
            ShpSpecChooserBottomSheetDialogBuilder(requireContext())
                .setSpecChooserConfig(specChooserConfig)
                .setSpecChooserClickListener(listener)
                .setCloseClickListener { hideBottomSheetDialog() }

        // The sheet uses the default fixed height for this activity, and the dialog is kept so it
        // can be dismissed later.
        val dialog = builder.setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)

        bottomSheetDialog = dialog
    }

    /**
     * Update footer with the current selection state
     */
    private fun updateFooter() {
        // Visibility is set first, so an ended promotion is hidden even when no criteria outcome
        // can be computed below.
        enableFooter()

        val info = getNsmInfo() ?: return
        val rules = getCheckPromotionCriteriaOutcome(
            info,
            viewModel.getSelectedProducts() ?: emptyList()
        ) ?: return

        // Checkout is enabled only when no more items are needed; with a limit of 3 and 1 selected
        // the value is 2, so it stays disabled.
        binding.nsmFooter.nsmCheckoutButton.isEnabled = (rules.moreToFulfillQuantity == 0)
        // With picks, the footer shows the fulfilled or not-fulfilled text plus a quantity hint,
        // or a price hint when only money is missing; with a limit of 3 and 1 pick it reads the
        // not-fulfilled text followed by the quantity hint formatted with 2.
        if (rules.totalItems > 0) {
            binding.nsmFooter.nsmCheckoutInfo.apply {
                var content =
                    if (rules.isFulfillCriteria) criteriaFulfillString else criteriaNotFulfillString

                if (rules.moreToFulfillQuantity > 0) {
                    content += if (rules.isFulfillCriteria)
                        String.format(criteriaFulfillHintQuantity, rules.moreToFulfillQuantity)
                    else
                        String.format(
                            criteriaNotFulfillHintQuantity,
                            rules.moreToFulfillQuantity
                        )
                } else if (rules.moreToFulfillMoney > 0) {
                    content += if (rules.isFulfillCriteria)
                        String.format(
                            criteriaFulfillHintMoney,
                            ShpStringUtils.getPrice(rules.moreToFulfillMoney.toInt())
                        )
                    else
                        String.format(
                            criteriaNotFulfillHintMoney,
                            ShpStringUtils.getPrice(rules.moreToFulfillMoney.toInt())
                        )
                }

                text = content
                isVisible = true
            }
        } else {
            // With no picks, the "no product selected" text is shown and checkout is forced off,
            // whatever the outcome says.
            binding.nsmFooter.nsmCheckoutInfo.text =
                string(R.string.shp_promotion_select_no_product)
            binding.nsmFooter.nsmCheckoutButton.isEnabled = false
        }
    }

    /**
     * Shows the loading view during the first load and the spinner during pull-to-refresh; an
     * empty list with prepend finished, or a refresh error, shows the no-result view. This
     * listener only ever shows that view; enableFooter is what hides it again.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = loadStateListener@{ combinedLoadStates ->
        binding.loadingViewLayout.root.isVisible = combinedLoadStates.isInitializing()
        binding.refreshLayout.isRefreshing = combinedLoadStates.isPullToRefresh()

        if (combinedLoadStates.prepend.endOfPaginationReached) {
            if (nsmListPagingAdapter.itemCount == 0) {
                binding.noResultView.root.visibility = View.VISIBLE
                return@loadStateListener
            }
        }

        @Suppress("USELESS_IS_CHECK")
        when (combinedLoadStates.refresh) {
            is LoadState.Error -> {
                binding.noResultView.root.visibility = View.VISIBLE
            }
            else -> { /* do nothing */ }
        }

    }

    /**
     * Spaces grid cells at 12dp: the left column gets 12 left and 6 right, the right column 6 left
     * and 12 right, so the middle gap also adds up to 12, and every cell gets 12 below. The cast
     * holds because setupAdapter installs a GridLayoutManager.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {
        private val dividerHeight = 12.getDpInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            val spanIndex = layoutParams.spanIndex
            if (spanIndex == 0) {
                outRect.left = dividerHeight
                outRect.right = dividerHeight / 2
            }
            if (spanIndex == 1) {
                outRect.left = dividerHeight / 2
                outRect.right = dividerHeight
            }
            outRect.bottom = dividerHeight
        }
    }
}
