/*
 * Drives a promotion product listing whose UI is a Compose screen fed by a view model, while this
 * fragment handles navigation, dialogs, the cart and tracking. When the view model delivers the
 * promotion detail, the fragment may schedule a refresh for an imminent start, renders the footer
 * and releases the pending screen log. A quantity tap either adds a product straight to the view
 * model's cart or opens a spec chooser sheet, whose result becomes a chosen spec. Every cart
 * change ends in loadTrialResult, which requests a price trial and feeds updatePreviewPrice.
 * Buying asks for a delivery type, possibly through a second chooser, then opens the cart page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import android.app.Dialog
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.collection.LongSparseArray
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionTrialResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpTrialItemLinePromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpClusterAttributeBottomSheetDialog
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpClusterAttributeBottomSheetListener
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpGwpInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpAttributeDisplayStrategy
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpCategoryUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ShpChosenSpec
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.ShpPromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpAlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

/**
 * Also listens to start-sell reminder changes. The listener is added in renderFooter for MIP pages
 * that haven't started and is removed again in onDestroy.
 */
class ShpPromotionProductsFragment : ShpFragment(),
    ShpStartSellRemindManager.OnReminderItemUpdateListener {

    /**
     * Maps each page type to the promotion type code it carries. MIP and GWP share the same code,
     * so the code alone can't tell those two pages apart.
     */
    enum class PageType(val promotionType: String) {
        MIP("PP"), BUY_FREE_ONE("CP"), GWP("PP")
    }

    /**
     * The factory is built from requireArguments(), so the fragment must carry the bundle made by
     * newInstance before the view model is first read.
     */
    internal val viewModel: ShpPromotionProductsViewModel by viewModels {
        ShpPromotionProductsViewModel.provideFactory(requireArguments())
    }
    /**
     * Caches combo pack sub-product lists by product id, so a second increase tap on the same
     * combo pack opens the chooser without another request. Entries stay for the fragment's whole
     * life.
     */
    private val subPromotionProductsMap = LongSparseArray<ShpPromotionProducts>(0)
    /**
     * Holds the running trial request so that a newer request can cancel it, and only the latest
     * cart state updates the price preview.
     */
    private var loadTrialJob: Job? = null
    private var checkLogScreenContentReadyJob: Job? = null
    /**
     * Becomes true once a promotion detail has been rendered, and onLogScreen waits on it. As a
     * StateFlow it conflates repeated true values, so re-delivered details don't trigger another
     * log.
     */
    private val logScreenPreparedStateFlow = MutableStateFlow(false)
    /**
     * The sheet currently shown, which may be GWP info, a spec chooser or the filter sheet.
     * hideBottomSheetDialog and onDestroy dismiss it through this field, and opening a new sheet
     * replaces the reference.
     */
    private var bottomSheetDialog: Dialog? = null
    /**
     * The pending refresh for a promotion about to start. It is kept so it can be removed before
     * rescheduling or on destroy.
     */
    private var countDownRunnable: Runnable? = null
    private var attributeDisplayStrategy: ShpAttributeDisplayStrategy? = null
    private var removableSpecChooserBottomSheetBehavior: BottomSheetBehavior<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Ties the composition to the view tree's lifecycle, so the Compose content is torn down
        // with the fragment's view and rebuilt when a new view is created.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            ShpTheme {
                ShpPromotionProductsScreen(this@ShpPromotionProductsFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null details are ignored. Every non-null detail reruns the countdown check, the footer
        // render and the log-ready signal.
        viewModel.promotionDetail.observe(viewLifecycleOwner) { promotionDetail ->
            promotionDetail ?: return@observe

            if (!promotionDetail.isStarted()) {
                val now = System.currentTimeMillis()
                // A missing start time counts as 0, which gives a negative difference, so the
                // refresh below is posted to run right away.
                val startTs = promotionDetail.startTs?.time ?: 0L
                val difference = startTs - now
                // Only promotions that start within the next hour get a timer. Example: a start 30
                // minutes away gives 1,800,000 ms, which is under 3,600,000, so a refresh fires
                // after 30 minutes. A start two hours away schedules nothing.
                if (difference < TimeUnit.HOURS.toMillis(1)) {
                    // Remove countDownRunnable if it is alarmed
                    countDownRunnable?.let { handler.removeCallbacks(it) }
                    countDownRunnable = Runnable {
                        // Posting through the view and checking isValid makes the refresh run on
                        // the view's thread, and only while the fragment is still usable.
                        // showRefreshing is set first, so executeLogScreen skips logging during
                        // this refresh.
                        view.post {
                            if (isValid()) {
                                viewModel.showRefreshing = true
                                viewModel.refreshPagingSource()
                            }
                        }
                    }
                    countDownRunnable?.let {
                        handler.postDelayed(it, difference)
                    }
                }
            }

            // The footer is rendered from the detail just delivered. Only then is the log-ready
            // flag raised, so a waiting onLogScreen collector logs real content.
            renderFooter()
            logScreenPreparedStateFlow.tryEmit(true)
        }
        // Only a true value switches to the error state; false leaves the current empty state
        // untouched.
        viewModel.showErrorView.observe(viewLifecycleOwner) { isNeeded ->
            if (isNeeded) {
                showErrorView()
            }
        }
    }

    override fun onDestroy() {
        // Cancels the pending start refresh and closes any open sheet. It also drops the reminder
        // listener that renderFooter may have added.
        countDownRunnable?.let { handler.removeCallbacks(it) }
        hideBottomSheetDialog()
        ShpStartSellRemindManager.getInstance().removeReminderUpdateListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops references tied to the destroyed view so they don't outlive it. A recreated view
        // starts with fresh values.
        countDownRunnable = null
        bottomSheetDialog = null
        removableSpecChooserBottomSheetBehavior = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Cancels any earlier waiting job so that at most one collector logs the screen. The
        // collector runs in the view lifecycle scope, so it ends with the view.
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReadyJob = viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest gets the current value at once, so if the detail has already arrived
            // the screen is logged immediately. Otherwise it waits for the true emitted in
            // onViewCreated, and it skips when the fragment isn't valid or has no window.
            logScreenPreparedStateFlow.collectLatest { prepare ->
                if (!prepare || !isValid() || requireActivity().window == null) {
                    return@collectLatest
                }
                executeLogScreen()
            }
        }
    }

    override fun onReminderItemUpdate(type: Int, id: String, hasReminder: Boolean) {
        val promotionDetail = viewModel.promotionDetail.value ?: return
        // Only updates of type 2 whose id equals the shown promotion's id redraw the notify-me
        // button. Other reminder changes are ignored.
        if (type == 2 && promotionDetail.id == id) {
            viewModel.renderNotifyMeWhenStartButton()
        }
    }

    internal fun handleClickPromotionProduct(product: ShpPromotionProduct, position: Int) {
        // Opens the item page for every product. On GWP pages it also logs the click together with
        // its list position.
        displayProductItemPage(product)
        if (viewModel.pageType == PageType.GWP) {
            viewModel.tracker.logGwpItemClick(
                product,
                viewModel.promotionDetail.value,
                position
            )
        }
    }

    internal fun handleClickIncreaseQuantityButton(
        product: ShpPromotionProduct,
        @Suppress("UNUSED_PARAMETER") position: Int
    ) {
        val cart = viewModel.cart

        // A combo pack needs its sub-products before the chooser can open. A cached list is
        // wrapped as a one-item flow; otherwise the list is requested and cached when it arrives.
        if (product.type == ShpProductType.COMBO_PACK) {
            val storedPromotionProducts = subPromotionProductsMap[product.id]
            (storedPromotionProducts?.let { flowOf(it) }
                ?: viewModel.getComboPackProducts(product).onEach {
                    subPromotionProductsMap.put(product.id, it)
                })
                .onEach { promotionProducts ->
                    product.subProducts = promotionProducts.products
                }
                .map { it.products }
                .catch { error ->
                    ShpViewUtils.showFujiToast(
                        getString(R.string.shp_error_hint_system_is_busy),
                        Toast.LENGTH_LONG
                    )
                    error.printStackTrace()
                }
                .onEach { promotionProducts ->
                    displaySpecChooser(product, promotionProducts)
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        } else if (product.hasVariants() || product.hasGiftChoices()) {
            displaySpecChooser(product, null)
        } else if (product.hasAvailableDeliveries()) {
            cart.addProduct(product)
            loadTrialResult()
        }

        // The GWP click is logged on every tap, whichever branch ran, even if the combo pack
        // request later fails.
        if (viewModel.pageType == PageType.GWP) {
            viewModel.tracker.logGwpIncreaseQuantityClick(product)
        }
    }

    internal fun handleClickEmptyContentButton() {
        if (activity != null) {
            openFlashSaleMainFragment()
        }
    }

    internal fun handleClickGwpHeader(detail: ShpPromotionDetail) {
        // The sheet is stored in bottomSheetDialog so the close button and onDestroy can dismiss
        // it.
        bottomSheetDialog = ShpGwpInfoBottomSheetDialogBuilder(requireContext())
            .setPromotionDetail(detail)
            .setCloseClickListener { hideBottomSheetDialog() }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show()
        viewModel.tracker.logGwpLongDescClick(viewModel.promotionDetail.value)
    }

    internal fun addToShoppingCart() {
        val accountService = ShpAccountManager.getInstance()
        // Logged-out users only get the login prompt. Nothing is added or tracked until they tap
        // again after logging in.
        val isLogin = accountService.isLogin
        if (!isLogin) {
            val act = activity ?: return
            accountService.askUserLogin(act)
            return
        }

        // Copies the cart's possible delivery types so they can be filtered without touching the
        // cart's own list.
        val deliveryTypes = ArrayList<ShpDeliveryType>(viewModel.cart.getPossibleDeliveryTypes())
        val promotionDetail = viewModel.promotionDetail.value
        val promotionDeliveryTypes = promotionDetail?.deliveryTypes

        // Keeps only the delivery types the promotion allows. When there is no detail or it has no
        // type list, all of the cart's types stay.
        if (promotionDetail != null && promotionDeliveryTypes != null) {
            val iterator = deliveryTypes.iterator()
            while (iterator.hasNext()) {
                val deliveryType = iterator.next()
                if (!promotionDeliveryTypes.contains(deliveryType)) {
                    iterator.remove()
                }
            }
        }

        val defaultDeliveryType = viewModel.deliveryType.value
        // Example: cart types [B, A], both allowed, leave two types; they are sorted by enum order
        // to [A, B] and the user picks one in a shipping chooser. A single remaining type is used
        // directly. With none left, the view model's current delivery type is used, and if that is
        // null nothing is added.
        if (deliveryTypes.size > 1) {
            deliveryTypes.sortWith { type1, type2 -> type1.ordinal - type2.ordinal }
            val itemPage = buildDummyProductFromPromotionDetails(deliveryTypes)
            val config = ShpSpecChooserConfig.Builder(itemPage)
                .setShippingEnabled(true)
                .build()
            showSpecChooser(
                config,
                object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                        hideBottomSheetDialog()
                        // The chosen shipping id is mapped back to a delivery type, falling back
                        // to HOME when no type has that id.
                        addToShoppingCart(
                            ShpDeliveryType.getById(
                                specChooserResult.createShippingId().toString(),
                                ShpDeliveryType.HOME
                            ))
                    }

                    override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                        // Not handled here
                    }
                }
            )
        } else if (deliveryTypes.isNotEmpty()) {
            addToShoppingCart(deliveryTypes[0])
        } else if (defaultDeliveryType != null) {
            addToShoppingCart(defaultDeliveryType)
        }

        // The GWP buy click is logged as soon as this flow starts, before any chooser choice or
        // cart result.
        if (viewModel.pageType == PageType.GWP) {
            viewModel.tracker.logGwpBuyNowClick(viewModel.promotionId, promotionDetail)
        }
    }

    internal fun clearCheckLogScreenContentDisposable() {
        // Cancels the pending screen-log job and clears the field. It does nothing when no job is
        // pending.
        checkLogScreenContentReadyJob?.run {
            cancel()
            checkLogScreenContentReadyJob = null
        }
    }

    /**
     * Picks the list, an empty message or the error view from the promotion detail. The when
     * branches are checked in order, so a missing detail wins over timing, and timing wins over
     * item counts.
     */
    private fun checkAndShowErrorOrEmptyViewIfNeeded() {
        if (!isValid()) {
            return
        }

        val curDate = Date(System.currentTimeMillis())
        val promotionDetail = viewModel.promotionDetail.value
        val startTs = promotionDetail?.startTs
        val endTs = promotionDetail?.endTs

        when {
            promotionDetail == null -> {
                // No promotion detail available: show the error view.
                showErrorView()
            }
            // Display empty content with distinct description depending on different page type.
            startTs != null && startTs.after(curDate) -> {
                // Example: a MIP promotion starting tomorrow keeps the list visible and shows the
                // notify-me button. The same detail on any other page type hides the list behind
                // the not-started message.
                if (viewModel.pageType == PageType.MIP) {
                    viewModel.emptyContentState =
                        ShpPromotionProductsViewModel.EmptyContentState(false)
                    viewModel.containerVisible = true
                    viewModel.renderNotifyMeWhenStartButton()
                } else {
                    viewModel.emptyContentState =
                        ShpPromotionProductsViewModel.EmptyContentState(
                            show = true,
                            showOption = true,
                            text = string(R.string.shp_buy_one_free_time_not_start),
                        )
                    viewModel.containerVisible = false
                }
            }

            // A promotion whose end time has passed shows the ended message and hides the list.
            endTs != null && endTs.before(curDate) -> {
                viewModel.emptyContentState =
                    ShpPromotionProductsViewModel.EmptyContentState(
                        show = true,
                        showOption = true,
                        text = string(R.string.shp_buy_one_free_time_ended),
                    )
                viewModel.containerVisible = false
            }

            // With a detail and a paging count of exactly 1, the outcome depends on filtering.
            // With selected attributes, the empty-items message appears without the option button;
            // otherwise the list stays visible.
            viewModel.promotionDetail.value != null && viewModel.pagingCount.value == 1 -> {
                val isFilterSelected =
                    attributeDisplayStrategy != null && attributeDisplayStrategy!!.hasSelectedAttributes()
                if (isFilterSelected) {
                    viewModel.emptyContentState =
                        ShpPromotionProductsViewModel.EmptyContentState(
                            show = true,
                            showOption = false,
                            text = string(R.string.shp_buy_one_free_empty_items),
                        )
                    viewModel.containerVisible = false
                } else {
                    viewModel.emptyContentState =
                        ShpPromotionProductsViewModel.EmptyContentState(false)
                    viewModel.containerVisible = true
                }
            }

            // Hide empty view
            else -> {
                viewModel.emptyContentState =
                    ShpPromotionProductsViewModel.EmptyContentState(false)
                viewModel.containerVisible = true
            }
        }
    }

    private fun showSpecChooser(
        specChooserConfig: ShpSpecChooserConfig,
        listener: OnSpecChooserClickListener
    ) {
        // Without an attached context no sheet is shown. The new sheet replaces the one held in
        // bottomSheetDialog.
        val context = context ?: return
        bottomSheetDialog = ShpSpecChooserBottomSheetDialogBuilder(context)
            .setSpecChooserConfig(specChooserConfig)
            .setSpecChooserClickListener(listener)
            .setCloseClickListener { hideBottomSheetDialog() }
            .setFixedHeight(ECSuperBottomSheetHeightCalculator.Default(requireActivity()))
            .show(this)
    }

    /**
     * Returns the trial promotion whose numeric id equals promotionId. Example: "123" finds the
     * entry with id 123L. A null id, a null or empty list, or a non-numeric id such as "abc" gives
     * null.
     */
    internal fun findTrialPromotion(
        promotionId: String?,
        trialPromotions: List<ShpTrialItemLinePromotion>?
    ): ShpTrialItemLinePromotion? {
        if (trialPromotions.isNullOrEmpty() || promotionId == null) {
            return null
        }

        val promotionLongId = promotionId.toLongOrNull()
            ?: return null

        return trialPromotions.find { it.id == promotionLongId }
    }

    /**
     * Builds the filter strategy only on the first opening and reuses it afterwards, so sort and
     * category choices survive between openings. Nothing opens without a promotion detail, a
     * delivery type and an attached context.
     */
    private fun displayClusterAttributeBottomSheet() {
        val promotionDetail = viewModel.promotionDetail.value ?: return
        val deliveryType = viewModel.deliveryType.value ?: return

        context ?: return

        attributeDisplayStrategy.let { strategy ->
            if (strategy != null) {
                return@let
            }

            // Each page type gets a matching tab type and strategy page type.
            val tab = ShpAttributeDisplayStrategy.AttributeTab()
            when (viewModel.pageType) {
                PageType.MIP -> {
                    tab.type = ShpAttributeDisplayStrategy.TabType.TAB_MIP_FILTER
                    attributeDisplayStrategy =
                        ShpAttributeDisplayStrategy(ShpAttributeDisplayStrategy.PageType.MIP)
                }

                PageType.BUY_FREE_ONE -> {
                    tab.type = ShpAttributeDisplayStrategy.TabType.TAB_BUY_FREE_ONE_FILTER
                    attributeDisplayStrategy =
                        ShpAttributeDisplayStrategy(ShpAttributeDisplayStrategy.PageType.BUY_FREE_ONE)
                }

                PageType.GWP -> {
                    tab.type = ShpAttributeDisplayStrategy.TabType.TAB_GWP_FILTER
                    attributeDisplayStrategy =
                        ShpAttributeDisplayStrategy(ShpAttributeDisplayStrategy.PageType.GWP)
                }
            }

            attributeDisplayStrategy?.currentTab = tab

            // Promotions without categories and taxonomies only show a total count. Others get a
            // category tree built from the detail. An unknown total counts as 0.
            val totalCount = viewModel.total.value ?: 0
            val categories = promotionDetail.categories
            val taxonomies = promotionDetail.taxonomies
            when {
                categories.isNullOrEmpty() && taxonomies.isNullOrEmpty() -> {
                    attributeDisplayStrategy?.setItemCount(totalCount)
                }

                else -> {
                    attributeDisplayStrategy?.setRootCategories(
                        ShpCategoryUiModel.createCategories(promotionDetail, totalCount)
                    )
                }
            }
        }

        attributeDisplayStrategy?.apply {
            bottomSheetDialog = ShpClusterAttributeBottomSheetDialog.createDialog(
                requireContext(),
                this,
                ECSuperBottomSheetHeightCalculator.Default(requireActivity()),
                object : ShpClusterAttributeBottomSheetListener {
                    override fun onOkButtonClick(strategy: ShpAttributeDisplayStrategy) {
                        // Keeps the confirmed strategy, then applies its sort and selected
                        // category and reloads the list. Without a selected category it returns
                        // before updating the filter, so nothing reloads. An unknown category
                        // level falls back to HOME.
                        attributeDisplayStrategy = strategy

                        val sortType = strategy.sortType
                        val promotionSortType = ShpConstants.PromotionSortType.valueOf(sortType)
                        val currentCategory = strategy.getCurrentSelectedCategory() ?: return
                        val categoryId = currentCategory.catId
                        val categoryLevel = ShpConstants.CategoryLevel.valueOf(currentCategory.catLevel)
                            ?: ShpConstants.CategoryLevel.HOME
                        viewModel.updateFilter(promotionSortType, categoryId.toInt(), categoryLevel)
                        viewModel.refreshPagingSource()
                    }

                    override fun getTotalCount(
                        strategy: ShpAttributeDisplayStrategy,
                        response: Consumer<Int>
                    ) {
                        // Answers the sheet's count query before the user confirms. On a GWP page,
                        // a selected category id 5 is sent as pool id 5 with no category, while an
                        // id of 0 or no selection sends no pool id. Other pages send the selected
                        // category and level, or HOME with id 0 when nothing is selected.
                        val currentCategory = strategy.getCurrentSelectedCategory()
                        var categoryLevel: ShpConstants.CategoryLevel? = ShpConstants.CategoryLevel.HOME
                        var categoryId: Int? = 0
                        var poolId: Int? = null
                        if (viewModel.pageType == PageType.GWP) {
                            poolId = currentCategory?.catId?.takeIf { it > 0 }?.toInt()
                            categoryId = null
                            categoryLevel = null
                        } else if (currentCategory != null) {
                            categoryLevel = ShpConstants.CategoryLevel.valueOf(currentCategory.catLevel)
                                ?: ShpConstants.CategoryLevel.HOME
                            categoryId = currentCategory.catId.toInt()
                        }

                        viewModel.getPromotionProducts(
                                deliveryType,
                                categoryLevel,
                                categoryId,
                                poolId
                            )
                            .onEach {
                                // Every emission of the count is forwarded to the sheet; a failed
                                // request gives no count.
                                response.accept(it.getOrNull()?.resultsTotal ?: 0)
                            }
                            .launchIn(viewLifecycleOwner.lifecycleScope)
                    }
                }
            ).also {
                // createDialog may return null, in which case nothing is shown. Whatever it
                // returns is stored in bottomSheetDialog.
                it?.show()
            }
        }
    }

    internal fun onNotifyMeButtonClicked() {
        // The checks run in order: login and fast click, notification permission, then exact-alarm
        // permission. Each failing check shows its own prompt and stops here. Only when all pass
        // is the reminder toggled for the current detail.
        if (isNotLoginOrFastClick()) {
            return
        }

        val notificationCheckerUtils = ShpNotificationCheckerUtils
        if (!notificationCheckerUtils.areNotificationsEnable()) {
            notificationCheckerUtils.createNotificationCheckerDialog(requireContext())
                .show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return
        }

        val alarmCheckerUtils = ShpAlarmCheckerUtils
        if (!alarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            alarmCheckerUtils.createAlarmCheckerDialog(requireContext())
                .show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return
        }

        val promotionDetail = viewModel.promotionDetail.value ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            toggleNotifyMeReminder(promotionDetail)
        }
    }

    internal fun onFilterClick() {
        displayClusterAttributeBottomSheet()
        viewModel.tracker.logFilterClick()
    }

    internal fun onShareClick() {
        displayShareDialog()
    }

    internal fun onAppendDataCompleted() {
        // After a page of data arrives, the filter sheet's count is refreshed and the empty or
        // error state is checked again.
        attributeDisplayStrategy?.setItemCount(viewModel.total.value ?: 0)
        checkAndShowErrorOrEmptyViewIfNeeded()
    }

    internal fun openFlashSaleMainFragment() {
        // Navigates only when hosted by an ECShoppingActivity that is still valid.
        val shoppingActivity = activity as? ECShoppingActivity ?: return
        if (!shoppingActivity.isValid()) {
            return
        }
        findNavigationController()?.pushChildFragment(ShpFlashSaleMainFragment.newInstance())
    }

    private fun renderFooter() {
        val detail = viewModel.promotionDetail.value
        // A valid detail shows the price preview from the trial already held. An unstarted MIP
        // detail shows the notify-me button instead. Any other case leaves the footer alone.
        when {
            detail == null -> return
            detail.isValid() -> updatePreviewPrice(viewModel.promotionTrial)
            !detail.isStarted() && viewModel.pageType == PageType.MIP -> {
                // Register a listener to receive the result of notifying user start sale
                // It is unregistered in onDestroy()
                ShpStartSellRemindManager.getInstance().addReminderUpdateListener(this)
                viewModel.renderNotifyMeWhenStartButton()
            }

            else -> return
        }
    }

    private fun updatePreviewPrice(trial: ShpPromotionTrialResponse?) {
        // The trial is stored even when null, so emptying the cart also clears the stored preview.
        viewModel.promotionTrial = trial

        if (trial == null) {
            return
        }
        if (trial.itemLines.isEmpty()) {
            return
        }

        // Only the first item line's promotions are searched for this page's promotion.
        val trialPromotion = findTrialPromotion(
            promotionId = viewModel.promotionId,
            trialPromotions = trial.itemLines[0].promotions
        )

        // A trial without this page's promotion is reported as a busy-system error and leaves the
        // qualification flag unchanged.
        if (trialPromotion == null) {
            ShpViewUtils.showFujiToast(
                R.string.shp_error_hint_system_is_busy,
                Toast.LENGTH_LONG
            )
            return
        }

        // Update footer when offer is qualified or unqualified for GWP
        if (viewModel.pageType == PageType.GWP) {
            viewModel.isQualified = trialPromotion.isFulfilled
        }
    }

    private fun showErrorView() {
        // Shows the data error message with its option button and hides the list.
        viewModel.emptyContentState =
            ShpPromotionProductsViewModel.EmptyContentState(
                show = true,
                showOption = true,
                text = string(R.string.shp_buy_one_free_data_error)
            )
        viewModel.containerVisible = false
    }

    internal fun loadTrialResult() {
        // Any earlier trial request is cancelled first, so a slower old response can't overwrite a
        // newer one. An empty cart clears the preview without sending a request.
        loadTrialJob?.cancel()
        if (viewModel.cart.getSpecCount() == 0) {
            updatePreviewPrice(null)
            return
        }

        loadTrialJob = viewModel.getPromotionTrial()
            .onEach { trial ->
                if (trial.isSuccess) {
                    updatePreviewPrice(trial.getOrNull())
                }

                if (trial.isFailure) {
                    updatePreviewPrice(null)
                    ShpViewUtils.showFujiToast(
                        R.string.shp_error_hint_no_internet,
                        Toast.LENGTH_LONG
                    )
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun displayShareDialog() {
        val promotionDetail = viewModel.promotionDetail.value ?: return
        // MIP and GWP share the form "title, newline, url", or just the url when the title is
        // empty. BUY_FREE_ONE fills a string resource with title, description and url. A null
        // message ends without sharing.
        val msg = when (viewModel.pageType) {
            PageType.MIP, PageType.GWP -> {
                val title = promotionDetail.title
                if (title.isNullOrEmpty()) {
                    getPromotionUrl()
                } else {
                    String.format(
                        "%1\$s\n%2\$s",
                        title,
                        getPromotionUrl()
                    )
                }
            }

            PageType.BUY_FREE_ONE -> getString(
                R.string.shp_buy_free_one_share_message,
                promotionDetail.title,
                promotionDetail.description,
                getPromotionUrl()
            )
        }
        ShpShareManager.shareToGeneric(requireContext(), msg ?: return)
    }

    private fun getPromotionUrl(): String? {
        var url: String? = null
        // Each page type uses its own endpoint. Only the BUY_FREE_ONE link includes the current
        // delivery type.
        when (viewModel.pageType) {
            PageType.MIP -> {
                url = ShpEndpointManager.getMipUrl(viewModel.promotionId)
            }

            PageType.BUY_FREE_ONE -> {
                url = ShpEndpointManager.getBuyFreeOneUrl(
                    viewModel.promotionId,
                    deliveryType = viewModel.deliveryType.value
                )
            }

            PageType.GWP -> {
                url = ShpEndpointManager.getGwpActivityUrl(viewModel.promotionId)
            }
        }
        return url
    }

    /**
     * Builds a product used only to drive the shipping chooser. It gets the title, one shipping
     * per delivery type that converts, and the first image set's images. Without a detail it
     * returns an empty product.
     */
    private fun buildDummyProductFromPromotionDetails(
        deliveryTypes: List<ShpDeliveryType>
    ): ShpLegacyProduct {
        val itemPage = ShpLegacyProduct()
        val promotionDetail = viewModel.promotionDetail.value ?: return itemPage

        itemPage.title = promotionDetail.title

        val shippings = mutableListOf<ShpShipping>()
        for (type in deliveryTypes) {
            val shp = ShpShipping.convertFromDeliveryType(type)
            if (shp != null) {
                shippings.add(shp)
            }
        }
        itemPage.shippings = shippings

        val images = promotionDetail.imageSet?.firstOrNull()?.images
        if (!images.isNullOrEmpty()) {
            itemPage.images = ShpImages(mutableListOf(ShpImages.Image(images.toMutableList())))
        }
        return itemPage
    }

    private fun displaySpecChooser(
        promotionProduct: ShpPromotionProduct,
        subPromotionProducts: List<ShpPromotionProduct>?
    ) {
        // Needs both a delivery type and a product type; otherwise no chooser opens.
        val deliveryType = viewModel.deliveryType.value ?: return
        val promotionType = promotionProduct.type ?: return
        // Shipping choice is turned off here, because the delivery type comes from the view model.
        // Both gift options are always turned on.
        val toDisplayGiftChoices = true
        val config = ShpSpecChooserConfig.Builder(
            promotionProduct,
            subPromotionProducts,
            deliveryType
        )
            .setShippingEnabled(false)
            .setOptionalGiftEnabled(toDisplayGiftChoices)
            .setGiftEnabled(toDisplayGiftChoices)
            .build()

        val cart = viewModel.cart
        showSpecChooser(
            config,
            object : OnSpecChooserClickListener {
                override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                    // Close SpecChooser
                    hideBottomSheetDialog()
                    // For combo packs, each sub-product gets its own legacy result keyed by its id
                    // string. This records variants, purchase limits and gifts per sub-product
                    // within one chosen spec.
                    if (subPromotionProducts != null && subPromotionProducts.isNotEmpty()) {
                        val selectedVariants: LinkedHashMap<String, ShpVariant> = LinkedHashMap()
                        val purchaseConstraints: MutableMap<String, Int> = LinkedHashMap()
                        for (subPromotionProduct in subPromotionProducts) {
                            if (subPromotionProduct == null) continue
                            val id = subPromotionProduct.id.toString()
                            val specChooserResultLegacy =
                                ShpSpecChooserResultLegacy.from(specChooserResult, id)
                            val specVariant = getMainSpec(
                                subPromotionProduct,
                                specChooserResultLegacy
                            )
                            if (specVariant != null) {
                                selectedVariants[id] = specVariant
                            }
                            // A sub-product without a purchase constraint counts as quantity 1.
                            purchaseConstraints[id] =
                                subPromotionProduct.purchaseConstraint?.quantity ?: 1
                        }
                        val chosenSpec =
                            ShpChosenSpec.from(promotionProduct, selectedVariants, promotionType)
                        chosenSpec.addPurchaseConstraints(purchaseConstraints)
                        // Gift image maps from all sub-products are merged into one. A key that
                        // appears again in a later sub-product overwrites the earlier url.
                        val galleryUrlMap = SparseArray<String>()
                        for (subPromotionProduct in subPromotionProducts) {
                            if (subPromotionProduct == null) continue
                            val id = subPromotionProduct.id.toString()
                            val specChooserResultLegacy =
                                ShpSpecChooserResultLegacy.from(specChooserResult, id)
                            val giftSpecMap = specChooserResultLegacy.createGiftSpecMap()
                            chosenSpec.addSelectedGifts(
                                id,
                                specChooserResultLegacy.createSelectedGiftList(),
                                giftSpecMap
                            )
                            chosenSpec.addGifts(
                                id,
                                specChooserResultLegacy.createGiftList(),
                                giftSpecMap
                            )
                            val urlMap = specChooserResultLegacy.createGiftImageMap()
                            val queueSize = urlMap.size()
                            for (i in 0 until queueSize) {
                                val index = urlMap.keyAt(i)
                                galleryUrlMap.put(index, urlMap[index])
                            }
                        }
                        // The spec is added under the combo pack's own id and deliveries, and then
                        // the merged images are stored.
                        cart.addSpec(
                            promotionProduct.id,
                            promotionProduct.availableDeliveries,
                            chosenSpec
                        )
                        cart.updateGiftImageMap(galleryUrlMap)
                    } else {
                        // A single product uses one legacy result keyed by the product's own id.
                        val promotionProductId = promotionProduct.id.toString()
                        val specChooserResultLegacy = ShpSpecChooserResultLegacy.from(
                            specChooserResult,
                            promotionProductId
                        )
                        val selectedVariant =
                            getMainSpec(promotionProduct, specChooserResultLegacy)
                        val selectedVariants: LinkedHashMap<String, ShpVariant> = LinkedHashMap()
                        if (selectedVariant != null) {
                            selectedVariants[promotionProductId] = selectedVariant
                        }
                        val chosenSpec = ShpChosenSpec.from(promotionProduct, selectedVariants)
                        val giftSpecMap = specChooserResultLegacy.createGiftSpecMap()
                        chosenSpec.addSelectedGifts(
                            promotionProductId,
                            specChooserResultLegacy.createSelectedGiftList(),
                            giftSpecMap
                        )
                        chosenSpec.addGifts(
                            promotionProductId,
                            specChooserResultLegacy.createGiftList(),
                            giftSpecMap
                        )
                        cart.addSpec(
                            promotionProduct.id,
                            promotionProduct.availableDeliveries,
                            chosenSpec
                        )
                        cart.updateGiftImageMap(specChooserResultLegacy.createGiftImageMap())
                    }
                    // Every confirmed choice reloads the trial, so the footer price follows the
                    // cart.
                    loadTrialResult()
                }

                override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                    // Not handled here
                }
            }
        )
    }

    /**
     * The spec list holds the main option id first and the sub-option id second. Example: specList
     * [10, 22] with groups 10 and 11 gives a copy of group 10 whose sub-options keep only those
     * with id 22. An empty spec list, or a product without variants, yields a placeholder variant
     * with optionId -1.
     */
    private fun getMainSpec(
        promotionProduct: ShpPromotionProduct,
        specChooserResultLegacy: ShpSpecChooserResultLegacy
    ): ShpVariant? {
        val specList = specChooserResultLegacy.createSpecList()
        val specGroups = promotionProduct.variants
        if (specList.isEmpty() || specGroups.isNullOrEmpty()) {
            // No spec chosen: use a placeholder variant
            val specVariant = ShpVariant()
            specVariant.optionId = -1
            return specVariant
        }

        var selectedVariant: ShpVariant? = null
        for (specGroup in specGroups) {
            val selectedOptionId = specList.getOrNull(0) ?: continue
            if (specGroup.optionId != selectedOptionId.toLong()) {
                continue
            }

            // Working on a copy keeps the product's own variant untouched. If several groups share
            // the id, the last match wins.
            selectedVariant = specGroup.copy()

            // Remove unselected sub group
            val selectedSubOptionId = specList.getOrNull(1)
            if (selectedSubOptionId != null && specGroup.subOptions != null) {
                // The sub-option list is copied before anything is removed, so trimming the copy
                // doesn't change the list still held by the original group.
                val subOptions = selectedVariant?.subOptions?.toMutableList()
                selectedVariant?.subOptions = subOptions
                val iterator = subOptions?.iterator()
                while (iterator != null && iterator.hasNext()) {
                    if (iterator.next().optionId != selectedSubOptionId.toLong()) {
                        iterator.remove()
                    }
                }
            }
        }
        return selectedVariant
    }

    private fun addToShoppingCart(deliveryType: ShpDeliveryType) {
        // An id that doesn't parse, or a negative one, ends here without sending a request.
        val deliveryTypeId: Int = ShpNumberUtils.parseWithDefault(deliveryType.id, -1)
        if (deliveryTypeId < 0) {
            return
        }
        viewModel.addToCart(deliveryTypeId)
            .onEach { outcome ->
                if (outcome.isFailure) {
                    outcome.exceptionOrNull()?.let { e ->
                        viewModel.addToCartFailUseCase.showErrorToast()
                        e.printStackTrace()
                    }
                }
                outcome.onSuccess {
                    if (it.isOk) {
                        val cartType = ShpConstants.CartType.getCartTypeFromShippingId(deliveryTypeId)
                        findNavigationController()?.pushChildFragment(ShpCartFragment.newInstance(cartType))
                    } else {
                        viewModel.addToCartFailUseCase.showErrorToast(it)
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun displayProductItemPage(product: ShpPromotionProduct) {
        // Combo packs open the combo item page and other products open the normal item page.
        // Nothing happens when no page is found for that id.
        if (product.type == ShpProductType.COMBO_PACK) {
            val argument = ShpItemPageComboPackArgument(product.id.toString())
            val fragment = ShpItemPageFragment.newInstance(
                ShpItemPageType.ComboPack,
                argument
            )
            findNavigationController()?.pushChildFragment(fragment)
        } else {
            val fragment = ShpItemPageUtils.getNormalItemPageByProductId(product.id.toString())
            if (fragment != null) {
                findNavigationController()?.pushChildFragment(fragment)
            }
        }
    }

    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Prompts for login when logged out. isFastClick is called on every call, logged in or not,
     * and the result is true when either check fails.
     */
    private fun isNotLoginOrFastClick(): Boolean {
        val accountService = ShpAccountManager.getInstance()
        val isLogin = accountService.isLogin
        val act = activity
        if (!isLogin) {
            act?.let { accountService.askUserLogin(it) }
        }

        // Skip if it is fast click or ask for login(fast click check fail).
        return FastClickUtils.isFastClick() || !isLogin
    }

    internal fun executeLogScreen() {
        // Logs nothing without a detail, or while a countdown refresh is running (showRefreshing
        // set).
        val promotionDetail = viewModel.promotionDetail.value ?: return
        if (viewModel.showRefreshing) {
            return
        }

        val promotionType = viewModel.pageType
        val promotionId = viewModel.promotionId
        if (promotionType === PageType.MIP) {
            // Backfilled MIP pages only set the in-app order source and log nothing. Regular MIP
            // pages log with the server name and then remove co_server_name from the arguments, so
            // the arguments no longer carry it.
            if (viewModel.isBackfill.value == true) {
                ShpReferralCodeUtils.orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.MIP_BACKFILL
            } else {
                viewModel.tracker.logScreenForMip(
                    promotionId,
                    promotionDetail,
                    viewModel.coServerName
                )
                if (!viewModel.coServerName.isNullOrEmpty()) {
                    requireArguments().remove("co_server_name")
                }
            }
        } else if (promotionType === PageType.BUY_FREE_ONE) {
            viewModel.tracker.logScreenForBuyFreeOne(promotionId, promotionDetail)
        } else if (promotionType === PageType.GWP) {
            viewModel.tracker.logScreenForGwp(promotionId, promotionDetail)
        }
    }

    /**
     * Opens a new MIP page for the tapped backfill promotion, using an empty id when it has none,
     * and logs the click with its position.
     */
    internal fun handleClickBackFillPromotion(promotion: ShpCategoryPromotions.CategoryPromotion, position: Int) {
        val argument = ShpPromotionPageArgument(
            pageType = ShpPromotionProductsFragment.PageType.MIP,
            promotionId = promotion.id.orEmpty(),
        )
        val nextFrag = ShpPromotionProductsFragment.newInstance(argument)
        findNavigationController()?.pushChildFragment(nextFrag)

        val params = ShpFlurryParams()
            .put("action", "click")
            .put("position", position)
            .put("id", promotion.id)
        ShpSplunkTracker.logEvent("mip_backfill", params)
    }

    companion object {
        private const val GRID_SPAN_COUNT = 2

        /**
         * Stores the delivery type only when it is present. The status-bar flag is always set, and
         * the tab bar is hidden.
         */
        fun newInstance(promotionArgs: ShpPromotionPageArgument): ShpPromotionProductsFragment {
            val bundle = Bundle()
            bundle.putSerializable("promotion_type", promotionArgs.pageType)
            bundle.putString("promotion_id", promotionArgs.promotionId)
            if (promotionArgs.deliveryType != null) {
                bundle.putSerializable("delivery_type", promotionArgs.deliveryType)
            }
            bundle.putString("view_code", promotionArgs.viewCode)
            bundle.putString("co_server_name", promotionArgs.coServerName)
            bundle.putBoolean("black_status_bar", true)
            val fragment = ShpPromotionProductsFragment()
            fragment.arguments = bundle
            fragment.setIsShowTabBar(false)
            return fragment
        }
    }
}
