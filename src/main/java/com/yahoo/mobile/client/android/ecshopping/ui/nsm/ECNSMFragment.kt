/*
 * Shows the product list of one NSM promotion, whose id comes from the fragment arguments, and
 * lets the user pick products for it and add the picked set to the cart. NSMViewModel loads and
 * caches the promotion info, supplies the paging flow that NSMListPagingAdapter renders in a
 * two-column grid, and keeps the selected products. Each add-button tap changes that selection,
 * sometimes through a spec-chooser bottom sheet, and the footer is rebuilt from it to show how
 * many items are still needed for the rule's amount limit. Checkout needs a logged-in user, may
 * ask for a delivery type, sends one add-to-cart request over RxJava and then pushes the cart
 * screen. Screen logging waits on a BehaviorSubject that turns true once the promotion info
 * arrives, so the analytics calls always have the product id and title.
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
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.NSMListPagingAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpLoadStateAdapter
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentNsmProductlistBinding
import com.yahoo.mobile.client.android.ecshopping.deputy.CriteriaOutcome
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.AddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECError
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductCouponList
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSelectedPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRule
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionRuleType
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.SpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECPromotionListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isInitializing
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.scrollStateChanges
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Acts as the list's NSMListListener for add, detail, image and promotion clicks, and as the
 * pull-to-refresh listener that reloads the paging adapter.
 */
class ECNSMFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener, NSMListListener {

    private var _binding: ShpFragmentNsmProductlistBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because the backing field is set to null in onDestroyView.
     */
    internal val binding: ShpFragmentNsmProductlistBinding
        get() = _binding!!

    private var bottomSheetDialog: Dialog? = null
    /**
     * Holds the current subscription to logScreenPreparedPublisher so that a repeated onLogScreen
     * can drop the earlier one before subscribing again.
     */
    private var checkLogScreenContentReady: Disposable? = null
    /**
     * Created in onCreate, cleared in onDestroyView so that pending requests stop with the view
     * while it can still be reused, and disposed in onDestroy.
     */
    private var compositeDisposable: CompositeDisposable? = null
    internal lateinit var nsmListPagingAdapter: NSMListPagingAdapter

    /**
     * Read once on first use; a missing argument yields an empty id, which is still passed to the
     * adapter and to fetchNsmInfo.
     */
    private val promotionId: String by lazy { arguments?.getString(ARG_PROMOTION_ID) ?: "" }

    // Emits true once the NSM info is loaded and the screen can be logged.
    private var logScreenPreparedPublisher: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * These getString calls are lazy because they need an attached context; they run at the first
     * footer update, not at construction.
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
     * Shows the loading overlay only during the first load and the refresh spinner only during
     * pull-to-refresh, and shows the no-result view when the list is empty or a refresh failed; it
     * never hides that view itself, which is left to onCreateView and enableFooter.
     */
    private val loadStateListener: (CombinedLoadStates) -> Unit = { combinedLoadStates ->
        binding.loadingViewLayout.root.visibility =
            if (combinedLoadStates.isInitializing()) View.VISIBLE else View.GONE
        binding.refreshLayout.isRefreshing = combinedLoadStates.isPullToRefresh()
        if (combinedLoadStates.prepend.endOfPaginationReached && nsmListPagingAdapter.itemCount == 0) {
            binding.noResultView.root.visibility = View.VISIBLE
        } else if (combinedLoadStates.refresh is LoadState.Error) {
            binding.noResultView.root.visibility = View.VISIBLE
        }
    }

    /**
     * NsmViewModelFactoryProvider builds the view model, so it lives in the fragment's
     * ViewModelStore and keeps its cached info and selection when the view is recreated.
     */
    private val viewModel: NSMViewModel by viewModels(factoryProducer = NsmViewModelFactoryProvider)

    /**
     * Steps run in order: cached NSM info must exist, the selection must be non-empty, and the
     * product needs at least one delivery type before a shipping id is picked.
     */
    private fun addItemsToCart() {
        val nsm = nsmInfo ?: run {
            ViewUtils.showFujiToast(
                getString(R.string.shp_error_hint_no_product_info),
                Toast.LENGTH_LONG,
                5000,
            )
            return
        }

        if (viewModel.getSelectedProducts()?.isEmpty() == true) {
            ViewUtils.showFujiToast(
                getString(R.string.shp_error_hint_spec_not_choosen),
                Toast.LENGTH_LONG,
                5000,
            )
            return
        }

        if (!nsm.hasDeliveryTypes()) {
            return
        }

        // With more than one delivery type the user must pick one in the spec chooser; with
        // exactly one, its id is used directly.
        if (nsm.availableDeliveryTypes.size > 1) {
            // The chooser takes an ECProduct, so one is built from the NSM title, price, first
            // image and delivery types, with shipping choice switched on.
            val normalProduct = ECProduct().apply {
                title = nsm.title
                // The price is truncated to a whole number for the chooser.
                currentPrice = nsm.currentPrice.toInt()
                // An image is set only when the first URL exists and is not empty; otherwise the
                // product keeps whatever images ECProduct starts with.
                nsm.images.firstOrNull()?.let { url ->
                    if (url.isNotEmpty()) {
                        images = ECImages(mutableListOf(ECImages.Image(url)))
                    }
                }
                shippings = nsm.availableDeliveryTypes
            }

            showSpecChooser(
                SpecChooserConfig.Builder(normalProduct)
                    .setShippingEnabled(true)
                    .build(),
                object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(result: SpecChooserResult) {
                        hideBottomSheetDialog()
                        addToCart(
                            shippingId = result.createShippingId(),
                            itemId = nsm.id,
                            nsmSelectedProducts = viewModel.getSelectedProducts() ?: emptyList(),
                        )
                    }

                    override fun onReplenishNotifyPageClick(result: SpecChooserResult) {
                    }
                },
            )
        } else {
            // The guard above ensures at least one delivery type in this branch.
            val shippingId = nsm.availableDeliveryTypes[0].id.toInt()
            addToCart(
                shippingId = shippingId,
                itemId = nsm.id,
                nsmSelectedProducts = viewModel.getSelectedProducts() ?: emptyList(),
            )
        }
    }

    private fun showSpecChooser(
        specChooserConfig: SpecChooserConfig?,
        onSpecChooserClickListener: OnSpecChooserClickListener,
    ) {
        // Returns without showing anything when there is no config or the fragment is detached,
        // since the builder needs a context.
        if (specChooserConfig == null || context == null) {
            return
        }
        // The dialog is kept so that hideBottomSheetDialog can dismiss it from a listener
        // callback, from the close button or from onDestroyView.
        bottomSheetDialog = SpecChooserBottomSheetDialogBuilder(requireContext())
            .setSpecChooserConfig(specChooserConfig)
            .setSpecChooserClickListener(onSpecChooserClickListener)
            .setCloseClickListener { hideBottomSheetDialog() }
            .show()
    }

    /**
     * Sends every selected product in one NSM add-to-cart request, made on the IO scheduler with
     * the result handled on the main thread.
     */
    private fun addToCart(
        shippingId: Int,
        itemId: String,
        nsmSelectedProducts: List<ECSelectedPromotionProduct>,
    ) {
        val addToCartRequest = AddToCartRequest.fromNsm(
            productId = itemId,
            products = nsmSelectedProducts,
        )
        // Joining the composite means the request is dropped when the view is destroyed, so its
        // callbacks do not touch a view that no longer exists.
        compositeDisposable?.add(
            ECShoppingClient.getInstance()
                .addToCart(shippingId, addToCartRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    if (result.isOk) {
                        onAddToCartSuccess(shippingId)
                    } else {
                        onAddToCartFail(result)
                    }
                }, Consumer { onAddToCartFail(null) }),
        )
    }

    /**
     * The cart screen is chosen by the cart type that ShpConstants.CartType derives from the
     * shipping id used in the request.
     */
    private fun onAddToCartSuccess(shippingId: Int) {
        val fragment = ShpCartFragment.newInstance(ShpConstants.CartType.getCartTypeFromShippingId(shippingId))
        findNavigationController()?.pushChildFragment(fragment)

        // Clearing the selection after a successful add means returning to this screen starts with
        // nothing selected.
        viewModel.clearSelectedProducts()

        // Report Google app index user actions.
        nsmInfo?.let { nsm ->
            val addAction = getAction(nsm, "AddAction")
            context?.let { context ->
                addAction?.let {
                    FirebaseUserActions.getInstance(context).end(it)
                }
            }
        }
    }

    /**
     * Without a result, or with a result that carries no error, the no-internet message is shown;
     * otherwise the message comes from the cart error code.
     */
    private fun onAddToCartFail(result: AddToCartResult?) {
        var errorMessage: String
        if (result == null || !result.hasError()) {
            errorMessage = getString(R.string.shp_error_hint_no_internet)
        } else {
            // Only the first error body is used, and its code is mapped to a string resource
            // through the CART category.
            val errorBody = result.error.bodies[0]
            val errorMsgId = ECError.getErrorMsg(ECError.Category.CART, errorBody.code)
            errorMessage = getString(errorMsgId)
            // In debug or dogfood builds the mapped text is replaced by the raw code and server
            // message.
            if (ECShoppingApplication.isDebugOrDogfood()) {
                errorMessage = "${errorBody.code}: ${errorBody.message})"
            }
        }
        ViewUtils.showFujiToast(errorMessage, Toast.LENGTH_LONG, 5000)
    }

    private fun handleProductSelectionChanged(
        item: View,
        addButton: ImageView,
        normalProduct: ECProduct,
        specList: List<Int>?,
        isSelected: Boolean,
    ) {
        if (isSelected) {
            viewModel.addSelectedProduct(normalProduct, specList)
        } else {
            viewModel.removeSelectedProduct(normalProduct)
        }
        nsmListPagingAdapter.setItemSelected(addButton, isSelected)
    }

    /**
     * Returns true when a dialog was shown, and the caller then ignores the new selection; missing
     * info, selection or NSM rule all return false and let the selection go ahead.
     */
    private fun showPromptDialogIfSelectionExcessLimit(): Boolean {
        val info = nsmInfo ?: return false
        val selectedProducts = viewModel.getSelectedProducts() ?: return false
        val limit = getNsmPromotionRule(info)?.amountLimit ?: return false

        // With an amount limit of 3 and 3 products already selected, the next add tap shows the
        // limit dialog and nothing is added.
        if (selectedProducts.size == limit) {
            val newFragment = ECGeneralSimpleDialogFragment.newInstanceWithSingleBtn(
                getString(R.string.shp_nsm_selection_excess_limit_title),
                getString(R.string.shp_nsm_selection_excess_limit_content),
            )
            newFragment.show(parentFragmentManager, "ECGeneralSimpleDialogFragment")
            return true
        }

        return false
    }

    /**
     * Read from the view model on each access, so it is null until fetchNsmInfo has stored a
     * result.
     */
    private val nsmInfo: Product?
        get() = viewModel.getCachedNsmInfo()

    /**
     * Also switches between the list and the ended-promotion view, so it runs at the start of
     * every footer update.
     */
    private fun enableFooter() {
        val nsmInfo = this.nsmInfo ?: return
        val now = System.currentTimeMillis()
        // Once the promotion's end time has passed, the list and footer are hidden and the
        // no-result view, whose text says the promotion ended, is shown.
        if (now >= nsmInfo.endTs.time) {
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
     * Returns the rule of the first promotion that has type 4 and an NSM rule type, or null when
     * no promotion matches.
     */
    private fun getNsmPromotionRule(product: Product): PromotionRule? {
        for (promotion in product.promotions) {
            // Promotion type 4 carries the NSM rule.
            if (promotion.type == 4 &&
                promotion.rule?.type === PromotionRuleType.NSM
            ) {
                return promotion.rule
            }
        }
        return null
    }

    /**
     * Returns null when there are no promotions or no NSM rule, and updateFooter then leaves the
     * footer as it is.
     */
    private fun getCheckPromotionCriteriaOutcome(
        product: Product,
        nsmSelectedProducts: List<ECSelectedPromotionProduct>,
    ): CriteriaOutcome? {
        // No promotion, skip
        if (product.promotions?.isEmpty() != false) {
            return null
        }

        // No NSM promotion, skip
        val rule = getNsmPromotionRule(product) ?: return null

        // Only item counts are filled in here; the rule is met when the count equals the amount
        // limit exactly.
        val outcome = CriteriaOutcome()
        val itemCount = nsmSelectedProducts.size
        outcome.totalItems = itemCount
        outcome.shouldEnableAddToCart = itemCount > 0
        // With an amount limit of 3 and 2 items selected, isFulfillCriteria is false and
        // moreToFulfillQuantity is 1, so checkout stays disabled.
        outcome.isFulfillCriteria = itemCount == rule.amountLimit
        if (!outcome.isFulfillCriteria) {
            outcome.moreToFulfillQuantity = rule.amountLimit - itemCount
        }

        return outcome
    }

    /**
     * Runs when the selection changes, when the list stops scrolling, when the info loads, and at
     * view creation if the info is already cached.
     */
    private fun updateFooter() {
        enableFooter()
        val nsm = nsmInfo ?: return
        val outcome = getCheckPromotionCriteriaOutcome(
            nsm,
            viewModel.getSelectedProducts() ?: emptyList(),
        ) ?: return
        // Checkout is enabled only when no items are still needed, and it is disabled again below
        // when nothing is selected.
        binding.nsmFooter.nsmCheckoutButton.isEnabled = (outcome.moreToFulfillQuantity == 0)
        if (outcome.totalItems > 0) {
            // The status text is a fulfilled or not-fulfilled phrase, followed by a formatted hint
            // for the remaining quantity or, failing that, the remaining amount of money.
            var text = if (outcome.isFulfillCriteria) criteriaFulfillString else criteriaNotFulfillString
            if (outcome.moreToFulfillQuantity > 0) {
                val quantityHint = when {
                    outcome.isFulfillCriteria -> String.format(
                        criteriaFulfillHintQuantity,
                        outcome.moreToFulfillQuantity,
                    )
                    else -> String.format(criteriaNotFulfillHintQuantity, outcome.moreToFulfillQuantity)
                }
                text += quantityHint
            } else if (outcome.moreToFulfillMoney > 0.0f) {
                // The money hint is used only when no quantity is outstanding and
                // moreToFulfillMoney is positive; that value is not set in
                // getCheckPromotionCriteriaOutcome.
                val monetaryHint = when {
                    outcome.isFulfillCriteria -> String.format(
                        criteriaFulfillHintMoney,
                        ShpStringUtils.getPrice(outcome.moreToFulfillMoney.toInt()),
                    )
                    else -> String.format(
                        criteriaNotFulfillHintMoney,
                        ShpStringUtils.getPrice(outcome.moreToFulfillMoney.toInt()),
                    )
                }
                text += monetaryHint
            }
            binding.nsmFooter.nsmCheckoutInfo.text = text
            binding.nsmFooter.nsmCheckoutInfo.visibility = View.VISIBLE
        } else {
            // With nothing selected the footer asks the user to pick products, and checkout stays
            // disabled.
            binding.nsmFooter.nsmCheckoutInfo.text =
                string(R.string.shp_promotion_select_no_product)
            binding.nsmFooter.nsmCheckoutButton.isEnabled = false
        }
    }

    /**
     * Called once per view from onViewCreated, so each new view gets a new adapter with the
     * load-state listener attached again.
     */
    private fun setupAdapter() {
        nsmListPagingAdapter = NSMListPagingAdapter(
            promotionId = promotionId,
            listener = this,
        )
        nsmListPagingAdapter.addLoadStateListener(loadStateListener)
        val productListView = binding.productList
        val layoutManager = GridLayoutManager(productListView.context, 2)
        // Product cells take one column; other rows span the full width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = productListView.adapter?.getItemViewType(position)
                // Product cells use one of the two columns; any other view type, including the
                // load-state footer row, spans both.
                return if (viewType == NSMListPagingAdapter.LAYOUT_ITEMS) 1 else layoutManager.spanCount
            }
        }
        productListView.layoutManager = layoutManager
        // The load-state footer is attached to the same layout manager, and the adapter set on the
        // list is the combined adapter, not nsmListPagingAdapter.
        productListView.adapter = nsmListPagingAdapter.withLoadStateFooter(
            ShpLoadStateAdapter().also {
                it.attachLayoutManager(layoutManager)
            },
        )
        // CellItemDecoration adds the spacing between cells and columns.
        productListView.addItemDecoration(CellItemDecoration())

        binding.refreshLayout.setOnRefreshListener(this)
    }

    /**
     * CompositeDisposable.remove also disposes the removed subscription, so the earlier readiness
     * listener stops before a new one is added.
     */
    private fun clearCheckLogScreenContentDisposable() {
        val disposable = checkLogScreenContentReady ?: return
        if (!disposable.isDisposed) {
            compositeDisposable?.remove(disposable)
        }
    }

    /**
     * Does nothing until the info is cached, then logs the screen to YI13N and Firebase Analytics,
     * updates the app index and starts the view action.
     */
    private fun executeLogScreen() {
        val nsmInfo = nsmInfo ?: return
        val screenName = YI13NTracker.SCREENNAME_ITEM_MAIN
        YI13NTracker.logScreen(
            screenName,
            ECScreenParams()
                .contentId(nsmInfo.id)
                .contentName(nsmInfo.title)
                .contentType("nsm"),
        )
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "itempage",
                "page_type" to "item_main",
                "item_type" to 2,
                "property" to "shopping",
                "supplier" to nsmInfo.supplierId,
                "affiliation" to "shopping",
            ),
        )
        FirebaseAppIndex.getInstance(requireContext()).update(getIndexable(nsmInfo))
        // The ViewAction started here is ended in onDestroy with an action built from the same
        // product.
        getAction(nsmInfo, "ViewAction")?.let {
            FirebaseUserActions.getInstance(requireContext()).start(it)
        }
    }

    /**
     * Builds an app-indexing action for the product's NSM URL, or returns null when the builder
     * throws a NullPointerException, in which case callers skip the report.
     */
    private fun getAction(product: Product, actionType: String): Action? {
        return try {
            Action.Builder(actionType)
                .setObject(product.title, String.format(WebConstants.URL_FORMAT_SHOPPING_NSM, product.id))
                .build()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Indexes the product as a digital document with name, URL and, when present, description; a
     * NullPointerException while building yields null.
     */
    private fun getIndexable(product: Product): Indexable? {
        return try {
            val builder = Indexables.noteDigitalDocumentBuilder()
                .setName(product.title)
                .setUrl(String.format(WebConstants.URL_FORMAT_SHOPPING_NSM, product.id))
            if (!product.description.isNullOrEmpty()) {
                builder.setText(product.description)
            }
            builder.build()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * An unselected button starts a selection and a selected one removes the product from the
     * selection.
     */
    override fun onAddButtonClicked(item: View, button: ImageView, product: ECProduct) {
        if (!button.isSelected) {
            if (showPromptDialogIfSelectionExcessLimit()) {
                return
            }
            // Products whose extra has no spec or no sub-products are selected at once; products
            // with sub-products, or with no extra at all, go through the spec chooser.
            val extra = product.extra
            if (extra != null) {
                val spec = extra.spec
                // Products without sub-specs are selected directly.
                if (spec == null || spec.subProduct.size <= 0) {
                    handleProductSelectionChanged(item, button, product, null, true)
                    return
                }
            }
            // Repeated fast taps are ignored so that only one chooser sheet opens.
            if (FastClickUtils.isFastClick()) {
                return
            }
            showSpecChooser(
                SpecChooserConfig.Builder(product)
                    .setShippingEnabled(false)
                    .build(),
                object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(result: SpecChooserResult) {
                        hideBottomSheetDialog()
                        // The chooser result is turned into a spec list for this product; an empty
                        // list means nothing usable was chosen, so the selection stays as it was.
                        val specList = SpecChooserResultLegacy.from(result, product.id).createSpecList()
                        if (specList.isEmpty()) {
                            return
                        }
                        handleProductSelectionChanged(item, button, product, specList, true)
                        nsmInfo?.let { nsm ->
                            YI13NTracker.logEvent(
                                "nsm_confirm_click",
                                ECFlurryParams().contentId(nsm.id).contentName(nsm.title),
                            )
                        }
                    }

                    override fun onReplenishNotifyPageClick(result: SpecChooserResult) {
                    }
                },
            )
        } else {
            // Deselecting passes no spec list and only removes the product.
            handleProductSelectionChanged(item, button, product, null, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Created here and not in onCreateView, so the same composite survives view recreation
        // until onDestroy disposes it.
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentNsmProductlistBinding.inflate(inflater, container, false)
        binding.noResultView.noResultText.setText(R.string.shp_promotion_ended)
        // The ended-promotion text is set once here and shown by enableFooter and
        // loadStateListener.
        binding.refreshLayout.setNoResultView(binding.noResultView.root)
        binding.nsmFooter.nsmCheckoutButton.setOnClickListener {
            if (nsmInfo == null) {
                return@setOnClickListener
            }
            // A logged-out user is asked to log in and the tap ends there; the user taps checkout
            // again after logging in.
            if (!ShpAccountManager.getInstance().isLogin()) {
                val activity = activity ?: return@setOnClickListener
                ShpAccountManager.getInstance().askUserLogin(activity)
                return@setOnClickListener
            }
            addItemsToCart()
        }
        binding.refreshLayout.setOnRefreshListener(this)
        binding.noResultView.root.visibility = View.GONE
        return binding.root
    }

    override fun onDestroy() {
        // After dispose, any later add to this composite is disposed at once.
        compositeDisposable?.dispose()
        // Ends the view action started in executeLogScreen; requireContext is used, so this relies
        // on the fragment still being attached.
        nsmInfo?.let { nsm ->
            getAction(nsm, "ViewAction")?.let {
                FirebaseUserActions.getInstance(requireContext()).end(it)
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Listener, adapter, dialog and subscriptions are released before the binding is set to
        // null, because each of these steps reads the binding.
        binding.refreshLayout.setOnRefreshListener(null)
        binding.productList.adapter = null
        hideBottomSheetDialog()
        compositeDisposable?.clear()
        _binding = null
        super.onDestroyView()
    }

    override fun onDetailViewClicked() {
        val nsmInfo = nsmInfo ?: return
        val url = String.format(WebConstants.URL_FORMAT_PRODUCT_DETAILS, nsmInfo.id)
        val fragment = ECWebPageFragment.newInstanceWithTitle(
            url,
            getString(R.string.shp_product_item_product_details),
        )
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onImageViewClicked(product: ECProduct) {
        if (product !is ECProductDetails) {
            return
        }
        // The product url starts with a slash that the base url already ends with.
        val url = WebConstants.URL_SHOPPING_BASE + product.url.substring(1)
        val fragment = ECWebPageFragment.newInstanceWithTitle(
            url,
            getString(R.string.shp_product_item_product_details),
        )
        findNavigationController()?.pushChildFragment(fragment)
    }

    /**
     * The BehaviorSubject replays its latest value, so logging runs at once if the info is already
     * loaded, or later when nsmInfoLiveData pushes true.
     */
    override fun onLogScreen(triggerFrom: String) {
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReady = logScreenPreparedPublisher.subscribe({ isReady ->
            if (isReady) {
                executeLogScreen()
            }
        }, { it.printStackTrace() })
        checkLogScreenContentReady?.let { compositeDisposable?.add(it) }
    }

    override fun onPromotionViewClicked(couponInfo: ECProductCouponList) {
        val nsmInfo = nsmInfo ?: return
        // Type 4 promotions, which carry the NSM rule, are left out of the promotion list screen.
        val fragment = ECPromotionListFragment.Builder()
            .setProductId(nsmInfo.id)
            .setProductName(ShpStringUtils.fromHtml(nsmInfo.title).toString())
            .setCoupons(couponInfo.defaultCouponList)
            .setPromotions(nsmInfo.promotions.filter { it.type != 4 })
            .build()
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle at STARTED, so the share item is added and removed with this
        // view.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.shp_menu_share, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    if (menuItem.itemId == R.id.mi_share) {
                        val product = nsmInfo ?: return true
                        var shareText = String.format(WebConstants.URL_FORMAT_SHOPPING_NSM, product.id)
                        if (!product.title.isNullOrEmpty()) {
                            // With a title, the shared text is the title, a newline and the NSM
                            // URL; without a title, only the URL.
                            shareText = String.format("%1\$s\n%2\$s", product.title, shareText)
                        }
                        ShareManager.shareToGeneric(requireContext(), shareText)
                        getAction(product, "ShareAction")?.let {
                            FirebaseUserActions.getInstance(requireContext()).end(it)
                        }
                        return true
                    }
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED,
        )
        setupAdapter()
        // Any change in the selection rebuilds the footer, covering both checkout enablement and
        // the status text.
        viewModel.selectedLiveData.observe(viewLifecycleOwner) {
            updateFooter()
        }
        // Rebuilding the footer when scrolling stops lets enableFooter hide an ended promotion
        // while the user is on the screen.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.productList.scrollStateChanges()
                .filter { it == RecyclerView.SCROLL_STATE_IDLE }
                .catch { it.printStackTrace() }
                .collect { updateFooter() }
        }
        viewModel.nsmInfoLiveData.observe(viewLifecycleOwner) {
            // Assigning the getter's value passes the freshly loaded title, or an empty string, to
            // the base class setter.
            toolbarTitle = toolbarTitle
            updateFooter()
            // Each info emission pushes true again, so a live readiness subscription logs the
            // screen again.
            logScreenPreparedPublisher.onNext(true)
        }
        viewModel.pageFlow.observe(viewLifecycleOwner) { flow ->
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest cancels submission of older paging data when newer data arrives;
                // each new flow from pageFlow starts its own collector.
                flow.collectLatest { pagingData ->
                    nsmListPagingAdapter.submitData(pagingData)
                }
            }
        }
        viewModel.fetchNsmInfo(promotionId)
        // Info kept in the view model from before view recreation lets the footer be built without
        // waiting for the fetch.
        if (nsmInfo != null) {
            updateFooter()
        }
    }

    /**
     * The getter always returns the cached NSM title or an empty string, so the title cannot be
     * overridden by assignment.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return nsmInfo?.title ?: ""
    }

    override fun isProductSelected(product: ECProduct): Boolean {
        return viewModel.isSelected(product)
    }

    /**
     * Reloads the paging data from scratch; loadStateListener turns the refresh spinner on and
     * off.
     */
    override fun onRefresh() {
        nsmListPagingAdapter.refresh()
    }

    override fun onScrollToTop() {
        binding.productList.smoothScrollToPosition(0)
    }

    /**
     * Gives a 12dp outer margin and a 12dp gap between the two columns by splitting the middle gap
     * into two 6dp halves.
     */
    private class CellItemDecoration : RecyclerView.ItemDecoration() {
        private val dividerHeight = 12.dpInt

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // Full-width rows sit at span index 0, so they take the left-column offsets.
            val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
            // At span index 0 the offsets are 12dp left and 6dp right; at index 1 they are 6dp
            // left and 12dp right, so the gap between columns is 12dp.
            if (spanIndex == 0) {
                outRect.left = dividerHeight
                outRect.right = dividerHeight / 2
            }
            if (spanIndex == 1) {
                outRect.left = dividerHeight / 2
                outRect.right = dividerHeight
            }
            // Every cell gets 12dp below it, whatever its column.
            outRect.bottom = dividerHeight
        }
    }

    companion object {
        const val ARG_PROMOTION_ID = "promotionId"
        private const val TAG = "ECNSMFragment"

        @JvmStatic
        fun newInstance(promotionId: String): ECNSMFragment {
            return ECNSMFragment().apply {
                // The id is stored in the arguments bundle so that it survives recreation and is
                // read lazily by promotionId.
                arguments = bundleOf(ARG_PROMOTION_ID to promotionId)
                setIsShowTabBar(false)
            }
        }
    }
}
