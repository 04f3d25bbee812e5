/*
 * Turns a product id into an add-to-cart, buy-now or navigation action. addToCart checks login,
 * resolves a context and loads the product through the view model inside a resumed-lifecycle
 * coroutine. It then branches on whether the id is a store or shopping id, and each branch
 * navigates, builds a spec chooser bottom sheet, or launches the cart request directly. Results
 * end in a toast or a store cart navigation. The fragment is held weakly and the view's context is
 * preferred, and many steps quietly return when neither a view nor a live fragment can supply what
 * they need.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFacebookTracker
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpSpecChooserBottomSheetDialogBuilder
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.ShpProductReplenishRepository
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.repository.remote.ShpProductReplenishRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.usecase.cart.ShpAddToCartFailUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpReplenishNotifyUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.findActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShpAddToCartHelper
/**
 * Both fragment and addToCartView are optional. With neither, addToCart returns at the context
 * lookup. With fragment null, the login check is skipped and addToCartNavigationListener starts
 * null, so every navigate call is a no-op unless a caller assigns a listener.
 */
constructor(
    fragment: Fragment? = null,
    private val toastBottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
    private val addToCartView: ShpAddToCartView? = null,
    private val addToCartFailUseCase: ShpAddToCartFailUseCase = ShpAddToCartFailUseCase()
) {

    companion object {
        private const val TAG = "ShpAddToCartHelper"
    }

    // region variables
    private val viewModel =
        ShpAddToCartViewModel(
            ShpAddToCartRepositoryImpl(),
            ShpReplenishNotifyUseCase(
                ShpProductReplenishRepository(
                    productReplenishRemoteRepository =
                        ShpProductReplenishRemoteRepository(ShpShoppingClient.getInstance())
                )
            )
        )

    // The helper builds chooser dialogs but never calls show() on them; it only hands each one to
    // onChooserCreated. With this listener null, a built dialog is dropped and the chooser close,
    // add and buy-now callbacks are skipped too.
    var addToCartSpecChooserListener: ShpAddToCartSpecChooserListener? = ShpDefaultAddToCartSpecChooserListener()

    // Defaults to a fragment-based navigator only when a fragment was passed; the NSM, flash sale,
    // item page, buy-now and store cart routes all go through this listener.
    var addToCartNavigationListener: ShpAddToCartNavigationListener? =
        if (fragment != null) ShpDefaultAddToCartNavigationListener(fragment) else null

    // Called from addToCart with addToCartView whenever that view is set, before productId is
    // checked, so it also fires for a null productId.
    var addToCartOnViewClickListener: ShpAddToCartOnViewClickListener? = null

    // A weak reference so the helper does not keep the fragment alive. Every get() may return null
    // once the fragment is collected, and each lookup then falls back to addToCartView or returns.
    private val fragmentRef: WeakReference<Fragment?>? =
        WeakReference<Fragment?>(fragment)

    // endregion

    // region methods
    /**
     * Full steps of the external action.
     *
     * @param productId Primary key of product.
     */
    fun addToCart(productId: String?) {
        val fragment = fragmentRef?.get()
        // Login is enforced only when a fragment is still reachable. A helper built with only a
        // view goes on to load the product for a logged-out user.
        if (!ShpAccountManager.getInstance().isLogin && fragment != null) {
            ShpAccountManager.getInstance().askUserLogin(fragment.requireActivity())
            return
        }
        // requireContext() throws if the fragment is not attached, so this chain only reaches the
        // quiet return when the view is null and the fragment is gone or was never given.
        val context = addToCartView?.context
            ?: fragment?.requireContext()
            ?: return

        addToCartView?.run {
            addToCartOnViewClickListener?.onClick(this)
        }

        // A null id stops here, after the click callback above has already run.
        productId ?: return

        (context as? LifecycleOwner)?.run {
            // The context must itself be a LifecycleOwner, such as an activity; otherwise the
            // exception at the end is thrown synchronously from addToCart. Any exception inside
            // the coroutine, including a failed product load, is turned into the generic error
            // toast by the handler instead of crashing.
            lifecycleScope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, _ -> addToCartFailUseCase.showErrorToast() }
            ) {
                // whenResumed runs the block on the main thread and suspends it while the
                // lifecycle is below RESUMED. Loading and the UI work after it therefore happen
                // only while the screen is in the foreground, and the block is cancelled if the
                // lifecycle is destroyed.
                lifecycle.whenResumed {
                    // An id matching neither predicate falls through with no action and no toast.
                    when {
                        // Store
                        ShpItemPageUtils.isStoreProductId(productId) -> {
                            val productItem = viewModel.loadStoreProduct(productId)
                            invokeAddStoreProductToCart(productItem)
                        }
                        // Shopping
                        ShpItemPageUtils.isShoppingProductId(productId) -> {
                            val product = viewModel.loadShoppingProduct(productId)
                            invokeAddShoppingProductToCart(product)
                        }
                    }
                }
            }
        } ?: throw Exception("The lifecycle owner is not found.")
    }

    // Branch order decides the outcome because the first matching condition wins. For example, an
    // NSM product navigates to the NSM page even if its type is nonzero or it is not allowed into
    // the cart.
    private fun invokeAddShoppingProductToCart(product: ShpProduct?) {
        when {
            // A null product shows the error toast, and the tracking check at the end is skipped
            // because product?.id is null.
            product == null -> addToCartFailUseCase.showErrorToast()

            // 盲銷
            product.isNSM() -> {
                // A null id is passed on as an empty string rather than stopping the navigation.
                addToCartNavigationListener?.navigateToNSMPage(product.id ?: "")
            }

            // 下殺
            product.isBuyTokenRequired() -> {
                addToCartNavigationListener?.navigateToFlashSalePage(product.id ?: "")
            }

            // Other product types open the item page
            product.type != 0 -> {
                // Any nonzero type goes to the item page, so only type 0 products reach the cart
                // logic below.
                addToCartNavigationListener?.navigateToItemPage(product.id ?: "")
            }

            // 未上架
            !product.isAllowAddToCart() -> {
                // The chooser is view-only: no action button, and the listener ignores clicks, so
                // the user can only look and close.
                val specChooserConfig =
                    ShpSpecChooserConfig.Builder(product)
                        .setActionButtonMode(ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON)
                        .build()
                // This return and the three after it leave the whole function, not just the
                // branch, so Facebook tracking at the end is skipped and no toast is shown.
                val context = addToCartView?.context
                    ?: fragmentRef?.get()?.requireContext()
                    ?: return
                val viewLifecycleOwner = findViewLifecycleOwner() ?: return
                val viewTreeSavedRegistryOwner = findViewTreeSavedRegistryOwner() ?: return
                val sizeCalculator = createBottomSheetHeightCalculator() ?: return
                val dialog =
                    createSpecChooserDialog(
                        context,
                        viewLifecycleOwner,
                        viewTreeSavedRegistryOwner,
                        specChooserConfig,
                        defaultSpecChooserClickListener,
                        sizeCalculator
                    )
                addToCartSpecChooserListener?.onChooserCreated(dialog)
            }

            // 上架中: 直接加入購物車
            !product.hasVariants() &&
                !product.hasAvailableGiftChoices() &&
                !product.hasAvailableIncludedGifts() &&
                product.availableDeliveryTypes?.size ?: 0 <= 1 -> {
                // In the condition above, the elvis operator binds tighter than <=, so a null
                // delivery type list counts as size 0. A product with no variants, no available
                // gifts and zero or one delivery type is added directly with a null chooser
                // result.
                addShoppingProductToCart(product, null)
            }

            // 上架中: 帶出規格視窗
            else -> {
                val allowAddToCart = product.isAllowAddToCart() || product.isOnlyAllowBuyOnce()
                val specChooserConfig =
                    ShpSpecChooserConfig.Builder(product)
                        .setActionButtonMode(
                            when {
                                // Mode table: both flags false gives NONE_BUTTON and both true
                                // gives PURCHASE_MODE. If isAllowAddToCart() is false but
                                // isOnlyAllowBuyOnce() is true, the mode is SIMPLE_CONFIRM.
                                !product.isAllowAddToCart() && !allowAddToCart -> ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON
                                product.isAllowAddToCart() && allowAddToCart -> ShpSpecChooserConfig.ActionButtonMode.PURCHASE_MODE
                                else -> ShpSpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
                            }
                        )
                        .setShippingEnabled(true)
                        .setOptionalGiftEnabled(true)
                        .setGiftEnabled(true)
                        .setReplenishNotifyEnabled(true)
                        .build()
                val onSpecChooserClickListener =
                    object : OnSpecChooserClickListener {
                        // The confirm button's meaning comes from isCheckout. Checkout navigates
                        // to buy-now, anything else launches the cart request, and onChooserClose
                        // follows either way. The add callbacks run right after the request is
                        // launched, not after it finishes.
                        override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                            if (specChooserResult.isCheckout) {
                                buyShoppingProductNow(product, specChooserResult)
                                addToCartSpecChooserListener?.onChooserBuyNowClick(
                                    addToCartView,
                                    product.id ?: "",
                                    product.title ?: ""
                                )
                            } else {
                                addShoppingProductToCart(product, specChooserResult)
                                addToCartSpecChooserListener?.onChooserAddToCartClick(
                                    addToCartView,
                                    product.id ?: "",
                                    product.title ?: ""
                                )
                            }
                            addToCartSpecChooserListener?.onChooserClose()
                        }

                        // The chooser close is reported before the notify registration is handed
                        // to the view model, whose outcome this helper does not observe.
                        override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                            addToCartSpecChooserListener?.onChooserClose()
                            viewModel.addToProductReplenishNotify(product, specChooserResult)
                        }
                    }
                // The same context, owner and height lookups as the view-only branch; any of them
                // missing returns silently without building the dialog.
                val context = addToCartView?.context
                    ?: fragmentRef?.get()?.requireContext()
                    ?: return
                val viewLifecycleOwner = findViewLifecycleOwner() ?: return
                val viewTreeSavedRegistryOwner = findViewTreeSavedRegistryOwner() ?: return
                val sizeCalculator = createBottomSheetHeightCalculator() ?: return
                val dialog =
                    createSpecChooserDialog(
                        context,
                        viewLifecycleOwner,
                        viewTreeSavedRegistryOwner,
                        specChooserConfig,
                        onSpecChooserClickListener,
                        sizeCalculator
                    )
                addToCartSpecChooserListener?.onChooserCreated(dialog)
            }
        }

        //FB: Add to cart
        if (product?.id != null && product.currentPrice != null) {
            ShpFacebookTracker.logAddedToCartEvent(product.id!!, product.currentPrice!!)
        }
    }

    private fun invokeAddStoreProductToCart(productItem: ShpStoreItemPageProductResult?) {
        // Either a null result or a result with no product ends in the error toast below.
        val product = productItem?.getProduct()
        when (product) {
            null -> addToCartFailUseCase.showErrorToast()

            // 未上架
            else -> when {
                // Any status type other than 1 gets the view-only chooser with no action button.
                product.getProductStatusType() != 1 -> {
                    val specChooserConfig =
                        ShpSpecChooserConfig.Builder(productItem)
                            .setActionButtonMode(ShpSpecChooserConfig.ActionButtonMode.NONE_BUTTON)
                            .build()
                    // Unlike the other branches, this falls back to requireActivity(), which
                    // throws just like requireContext() when the fragment is detached.
                    val context = addToCartView?.context
                        ?: fragmentRef?.get()?.requireActivity()
                        ?: return
                    val viewLifecycleOwner = findViewLifecycleOwner() ?: return
                    val viewTreeSavedRegistryOwner = findViewTreeSavedRegistryOwner() ?: return
                    val sizeCalculator = createBottomSheetHeightCalculator() ?: return
                    val dialog =
                        createSpecChooserDialog(
                            context,
                            viewLifecycleOwner,
                            viewTreeSavedRegistryOwner,
                            specChooserConfig,
                            defaultSpecChooserClickListener,
                            sizeCalculator
                        )
                    addToCartSpecChooserListener?.onChooserCreated(dialog)
                }

                // 上架中: 直接加入購物車
                !product.hasSpec() || !product.hasSpecDimensions() -> {
                    // A product lacking either specs or spec dimensions is added directly as a
                    // normal add, with no chooser result.
                    addStoreProductToCart(product, null, false)
                }

                // 上架中: 帶出規格視窗
                else -> {
                    // Store choosers always offer purchase buttons and have replenish notify
                    // turned off.
                    val specChooserConfig =
                        ShpSpecChooserConfig.Builder(productItem)
                            .setActionButtonMode(ShpSpecChooserConfig.ActionButtonMode.PURCHASE_MODE)
                            .setReplenishNotifyEnabled(false)
                            .build()
                    val onSpecChooserClickListener =
                        object : OnSpecChooserClickListener {
                            // For store products, buy-now first adds the item to the cart and
                            // navigates to the store cart page only once that request succeeds.
                            override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                                if (specChooserResult.isCheckout) {
                                    buyStoreProductNow(product, specChooserResult)
                                    addToCartSpecChooserListener?.onChooserBuyNowClick(
                                        addToCartView,
                                        product.productId ?: "",
                                        product.productName ?: ""
                                    )
                                } else {
                                    addStoreProductToCart(product, specChooserResult, false)
                                    addToCartSpecChooserListener?.onChooserAddToCartClick(
                                        addToCartView,
                                        product.productId ?: "",
                                        product.productName ?: ""
                                    )
                                }
                                addToCartSpecChooserListener?.onChooserClose()
                            }

                            override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                                // Store products register no restock notification; this only
                                // reports the chooser closed.
                                addToCartSpecChooserListener?.onChooserClose()
                            }
                        }
                    val context = addToCartView?.context
                        ?: fragmentRef?.get()?.requireContext()
                        ?: return
                    val viewLifecycleOwner = findViewLifecycleOwner() ?: return
                    val viewTreeSavedRegistryOwner = findViewTreeSavedRegistryOwner() ?: return
                    val sizeCalculator = createBottomSheetHeightCalculator() ?: return
                    val dialog =
                        createSpecChooserDialog(
                            context,
                            viewLifecycleOwner,
                            viewTreeSavedRegistryOwner,
                            specChooserConfig,
                            onSpecChooserClickListener,
                            sizeCalculator
                        )
                    addToCartSpecChooserListener?.onChooserCreated(dialog)
                }
            }
        }

        //FB: Add to cart
        if (product?.productId != null && product.price != null) {
            // Same tracking rule as the shopping path, using the store product's id and price.
            ShpFacebookTracker.logAddedToCartEvent(product.productId!!, product.price!!)
        }

    }

    // Buy-now for shopping products sends no cart request. It converts the chooser result into
    // legacy spec and gift lists and passes them to the buy-now page.
    private fun buyShoppingProductNow(
        product: ShpProduct,
        specChooserResult: ShpSpecChooserResult
    ) {
        val specChooserLegacy =
            ShpSpecChooserResultLegacy.from(specChooserResult, product.id ?: "")
        val addProductInfo =
            ShpAddProductInfo().also {
                it.specList = specChooserLegacy.createSpecList()
                it.selectedGiftList = specChooserLegacy.createSelectedGiftList()
                it.giftList = specChooserLegacy.createGiftList()
                it.giftSpecMap = specChooserLegacy.createGiftSpecMap()
            }

        // Big appliances always use the HOME cart. Otherwise the cart type is mapped from the
        // chosen shipping id, and an id with no mapping also falls back to HOME.
        val cartType =
            if (product.isBigAppliance()) {
                ShpConstants.CartType.HOME
            } else {
                ShpConstants.CartType.getCartTypeFromShippingId(specChooserResult.createShippingId()) ?: ShpConstants.CartType.HOME
            }
        addToCartNavigationListener?.navigateToShoppingBuyNowPage(product.id ?: "", cartType, addProductInfo)
    }

    private fun buyStoreProductNow(
        product: ShpStoreProductDetail,
        specChooserResult: ShpSpecChooserResult
    ) {
        // Store buy-now reuses the add path with isBuyNow true, so navigation happens in
        // handleStoreRequestResult only after a successful add.
        addStoreProductToCart(product, specChooserResult, true)
    }

    private fun addShoppingProductToCart(
        product: ShpProduct,
        specChooserResult: ShpSpecChooserResult?
    ) {
        // A shopping product without delivery types cannot be added to the cart
        if (!product.hasDeliveryTypes()) {
            // Returns with no toast and no callback, so the user sees nothing for a product
            // without delivery types.
            return
        }

        // A null or non-LifecycleOwner context throws below. When called from addToCart's
        // coroutine, that exception reaches its handler and shows the error toast; from a chooser
        // click, it propagates to the caller.
        val context = addToCartView?.context
            ?: fragmentRef?.get()?.requireContext()

        (context as? LifecycleOwner)?.run {
            // A new coroutine in the owner's lifecycleScope with its own error-toast handler,
            // independent of the one that loaded the product.
            lifecycleScope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, _ -> addToCartFailUseCase.showErrorToast() }
            ) {
                lifecycle.whenResumed {
                    // A chooser result supplies the user's shipping choice; a direct add uses the
                    // product's default shipping id.
                    val shippingId =
                        if (specChooserResult != null) {
                            specChooserResult.createShippingId()
                        } else {
                            product.getDefaultShippingId()
                        }
                    // For a direct add, the chooser result is null, so the request carries only
                    // the product id.
                    val requestBody = ShpAddToCartRequest.fromProduct(product.id ?: "", specChooserResult)
                    val result: ShpAddToCartResult? =
                        viewModel.addShoppingProductToCart(shippingId, requestBody)
                    handleShoppingRequestResult(result)
                }
            }
        } ?: throw Exception("The lifecycle owner is not found.")
    }

    private fun addStoreProductToCart(
        product: ShpStoreProductDetail,
        specChooserResult: ShpSpecChooserResult?,
        isBuyNow: Boolean
    ) {
        // A store product without shippings cannot be added to the cart
        if (!product.hasShippings()) {
            // Like the shopping guard, this returns silently, which for buy-now means no
            // navigation either.
            return
        }

        val context = addToCartView?.context
            ?: fragmentRef?.get()?.requireContext()

        (context as? LifecycleOwner)?.run {
            lifecycleScope.launch(
                Dispatchers.IO + CoroutineExceptionHandler { _, _ -> addToCartFailUseCase.showErrorToast() }
            ) {
                lifecycle.whenResumed {
                    // The request object is kept so its productId and specId can drive the buy-now
                    // navigation after success.
                    val addToCartRequest = ShpStoreAddToCartRequest(product, specChooserResult)
                    val result: ShpStoreResult? = viewModel.addStoreProductToCart(addToCartRequest)
                    handleStoreRequestResult(addToCartRequest, result, isBuyNow)
                }
            }
        } ?: throw Exception("The lifecycle owner is not found.")
    }

    private fun handleShoppingRequestResult(result: ShpAddToCartResult?) {
        // The shopping path passes the result to the fail use case so it can show a
        // result-specific message, while the store path below always shows the generic one.
        if (result == null || !result.isOk) {
            addToCartFailUseCase.showErrorToast(result)
            return
        }

        showSuccessToast()
    }

    private fun handleStoreRequestResult(
        addToCartRequest: ShpStoreAddToCartRequest,
        result: ShpStoreResult?,
        isBuyNow: Boolean
    ) {
        if (result == null || !result.isOk()) {
            addToCartFailUseCase.showErrorToast()
            return
        }

        // A successful buy-now navigates to the store cart page instead of showing the success
        // toast.
        if (isBuyNow) {
            addToCartNavigationListener?.navigateToStoreCartPage(
                addToCartRequest.productId,
                addToCartRequest.specId
            )
        } else {
            showSuccessToast()
        }
    }

    private fun showSuccessToast() {
        // Positioned with the constructor's toastBottomMargin, which defaults to sitting above the
        // bottom bar.
        ShpViewUtils.showFujiToast(
            R.string.shp_hint_add_into_cart_success,
            2,
            5000,
            toastBottomMargin
        )
    }

    // Used for view-only choosers, where clicks do nothing; closing is still reported through the
    // dialog's close listener.
    private val defaultSpecChooserClickListener: OnSpecChooserClickListener =
        object : OnSpecChooserClickListener {
            override fun onAllSpecPageClick(specChooserResult: ShpSpecChooserResult) {
                // Do nothing
            }

            override fun onReplenishNotifyPageClick(specChooserResult: ShpSpecChooserResult) {
                // Do nothing
            }
        }

    private fun createBottomSheetHeightCalculator(): ECSuperBottomSheetHeightCalculator? {
        // Prefers the activity behind addToCartView and falls back to the fragment's activity;
        // null makes every chooser branch return without a dialog.
        val activity = addToCartView?.let { findActivity(it) } ?: fragmentRef?.get()?.activity
            ?: return null
        return ECSuperBottomSheetHeightCalculator.Default(activity)
    }

    private fun createSpecChooserDialog(
        context: Context,
        viewLifecycleOwner: LifecycleOwner,
        viewTreeSavedRegistryOwner: SavedStateRegistryOwner,
        specChooserConfig: ShpSpecChooserConfig,
        specChooserClickListener: OnSpecChooserClickListener,
        sizeCalculator: ECSuperBottomSheetHeightCalculator
    ): Dialog {
        // region Bottom Sheet Dialog
        return ShpSpecChooserBottomSheetDialogBuilder(context)
            .setSpecChooserConfig(specChooserConfig)
            .setSpecChooserClickListener(specChooserClickListener)
            .setCloseClickListener {
                // Wired into every chooser, so closing one from the close button always reports
                // onChooserClose, including the view-only choosers.
                addToCartSpecChooserListener?.onChooserClose()
            }
            .setFixedHeight(sizeCalculator)
            .build(viewLifecycleOwner, viewTreeSavedRegistryOwner)
        // endregion
    }

    private fun findViewLifecycleOwner(): LifecycleOwner? {
        // Fragment.viewLifecycleOwner throws while the fragment has no view, so this does not fall
        // back in that case. The activity fallback applies only when the fragment is gone and the
        // view's activity is an AppCompatActivity, since as? binds tighter than the elvis.
        return fragmentRef?.get()?.viewLifecycleOwner ?: addToCartView?.let { findActivity(it) } as? AppCompatActivity
    }

    private fun findViewTreeSavedRegistryOwner(): SavedStateRegistryOwner? {
        // Uses the fragment's root view, or else the content view of the activity behind
        // addToCartView. The registry owner is then looked up from that view through the view
        // tree, and null means none was attached.
        val view = fragmentRef?.get()?.view ?: addToCartView?.let { findActivity(it) }?.findViewById<View>(android.R.id.content)
        if (view != null) return view.findViewTreeSavedStateRegistryOwner()
        return null
    }

    // endregion
}
