/*
 * Adds a product to the shopping cart for a logged-in user, starting either from a product
 * summary, whose details are fetched first, or from details already loaded. The setters change
 * this request and return it, so options can be chained before launchIn reads them. launchIn
 * checks login and resolves the details. It asks for a spec through a dialog only when the product
 * has specs, then builds the cart arguments and calls the cart API. Afterwards it refreshes the
 * cart collection and logs the event, then shows a toast or opens the shopping cart, depending on
 * the buy type.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.getNoSpecId
import com.yahoo.mobile.client.android.ecstore.models.hasSpec
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoItemPageSpecChooserFragment
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

sealed class StoAddToCartRequest {

    /**
     * Holds what the cart API call and the shopping-cart navigation need; createAddToCartArgs, its
     * only construction site here, always sets cartNumber to 0.
     */
    private class AddToCartArgs(
        val storeId: String,
        val productId: String,
        val specId: Int,
        val cartNumber: Int,
        val addonIds: Set<String>?
    )

    /**
     * The listener, if given, receives the fetched details before any spec dialog is shown, so a
     * caller can reuse them.
     */
    class ByProduct(
        val product: ECProduct,
        val onProductDetailLoaded: OnProductDetailLoadedListener? = null
    ) : StoAddToCartRequest()

    class ByProductDetail(
        val productDetail: ECProductDetails
    ) : StoAddToCartRequest()

    enum class BuyType {
        ShoppingCart,
        PurchaseNow
    }

    /**
     * value is the string sent to SplunkTracker as the source of the add-to-cart event.
     */
    enum class Source(val value: String) {
        ProductItemPage("product"),
        ProductCollectionList("collection"),
        ProductQna("productQna"),
        ReviewDetail("review")
    }

    interface OnProductDetailLoadedListener {
        fun onProductDetailLoaded(productDetails: ECProductDetails)
    }

    /**
     * These options are read during launchIn, so they must be set before it is called; buyType
     * defaults to ShoppingCart, and a null source logs a null source value.
     */
    private var addonIds: Set<String>? = null
    private var cityDistrictCollection: ECCityDistrictCollection? = null
    private var buyType: BuyType = BuyType.ShoppingCart
    private var source: Source? = null

    /**
     * 加入購物車
     *
     * @param activity 用於彈出規格選擇視窗。
     */
    suspend fun launchIn(activity: FragmentActivity) {
        launchIn(activity, activity.supportFragmentManager)
    }

    /**
     * 加入購物車
     *
     * @param fragment 用於彈出規格選擇視窗。
     */
    suspend fun launchIn(fragment: Fragment) {
        val context = fragment.requireActivity()
        launchIn(context, fragment.childFragmentManager)
    }

    private suspend fun launchIn(activity: FragmentActivity, fragmentManager: FragmentManager) {
        // When logged out, the user is only prompted to log in and nothing is added; the caller
        // has to launch again after login.
        if (StoAccountManager.getInstance().isNotLogin()) {
            // be sure to remind user to login first
            StoAccountManager.getInstance().askUserLogin(activity)
            return
        }

        // 如果是用產品載入，則先把產品規格資料載回來
        val productDetail: ECProductDetails = when (this) {
            is ByProduct -> {
                // Both checks throw out of launchIn uncaught: a null productId gives
                // IllegalArgumentException, and a failed detail fetch gives IllegalStateException.
                val productId = requireNotNull(product.productId)
                val details = ECStoreClient.getProductDetails(productId)
                checkNotNull(details) { "Can't load productDetail by $productId" }
                onProductDetailLoaded?.onProductDetailLoaded(details)
                details
            }
            is ByProductDetail -> {
                this.productDetail
            }
        }

        val args = if (!(productDetail).hasSpec()) {
            productDetail.createAddToCartArgs(productDetail.getNoSpecId())
        } else {
            // Cancelling the dialog cancels the coroutine, so this call throws
            // CancellationException and none of the later steps run.
            val specId = awaitSpecChooserDialog(fragmentManager, productDetail)
            productDetail.createAddToCartArgs(specId)
        }

        // Args are null when the product id is blank or no store id exists; only a missing store
        // id on a product with specs is logged, then the request stops silently.
        if (args == null) {
            if (productDetail.hasSpec() && productDetail.getStoreIdOrNull().isNullOrBlank()) {
                SplunkTracker.logAddToCartWithoutStoreId(
                    productDetail.productId,
                    source?.value
                )
            }
            return
        }

        // The refresh and the tracking event below run whether or not the insert succeeded, so the
        // "addtocart" event is logged even on failure.
        val addSuccess = addItemToCart(args)
        // 刷新購物車資料
        StoCollectionManager.getCartCollection().refresh()
        SplunkTracker.logAddToCartEvent(productDetail, "addtocart", source?.value)
        if (addSuccess) {
            when (buyType) {
                BuyType.ShoppingCart -> {
                    string(R.string.sto_error_add_into_cart_success).showToast(style = ToastStyle.Success)
                }
                BuyType.PurchaseNow -> {
                    navigateToShoppingCart(activity, args)
                }
            }
        } else {
            string(R.string.sto_error_add_into_cart_fail).showToast(style = ToastStyle.Attention)
        }
    }

    fun setAddonIds(addonIds: Set<String>?): StoAddToCartRequest {
        this.addonIds = addonIds
        return this
    }

    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?): StoAddToCartRequest {
        this.cityDistrictCollection = cityDistrictCollection
        return this
    }

    fun setBuyType(type: BuyType): StoAddToCartRequest {
        buyType = type
        return this
    }

    fun setSource(source: Source): StoAddToCartRequest {
        this.source = source
        return this
    }

    /**
     * Suspends until the user either confirms a spec, which resumes with that spec id, or cancels
     * the dialog; the button text follows the buy type.
     */
    private suspend fun awaitSpecChooserDialog(
        fragmentManager: FragmentManager,
        productDetail: ECProductDetails
    ): Int {
        return suspendCancellableCoroutine { continuation ->
            val productJson = productDetail.toJson()
            val actionStringResId = when (buyType) {
                BuyType.ShoppingCart -> {
                    R.string.sto_product_item_add_to_shoppingcart
                }
                BuyType.PurchaseNow -> {
                    R.string.sto_product_item_purchase_now
                }
            }
            StoItemPageSpecChooserFragment.newInstance(
                productJson,
                actionStringResId
            ).apply {
                // The qualified this takes the collection from this request and copies it onto the
                // new dialog fragment.
                cityDistrictCollection = this@StoAddToCartRequest.cityDistrictCollection
                onSpecChooserListener = object : StoItemPageSpecChooserFragment.OnSpecChooserListener {
                    override fun onSpecChooserOK(
                        productDetails: ECProductDetails,
                        specId: Int
                    ) {
                        // The isActive check keeps a second confirmation, or one arriving after
                        // cancellation, from resuming an already completed continuation.
                        if (continuation.isActive) {
                            continuation.resume(specId)
                        }
                    }

                    override fun onSpecChooserCancel(productDetails: ECProductDetails) {
                        continuation.cancel()
                    }
                }
            }.show(fragmentManager, "StoSpecChooser")
        }
    }

    /**
     * As an extension declared inside the request, it can read the request's addonIds and tie them
     * to the details' product and store ids.
     */
    private fun ECProductDetails.createAddToCartArgs(specId: Int): AddToCartArgs? {
        val productId = this.productId.takeIf { !it.isNullOrBlank() } ?: return null
        val storeId = getStoreIdOrNull() ?: return null

        return AddToCartArgs(storeId, productId, specId, 0, addonIds)
    }

    private suspend fun addItemToCart(args: AddToCartArgs): Boolean {
        // Any exception thrown by the insert is turned into false, so the caller shows the failure
        // toast instead of crashing; addon ids are sent comma-joined, or null when unset.
        return runCatching {
            val addonIds = args.addonIds?.joinToString(",")
            ECStoreClient.insertItemIntoCart(
                args.storeId,
                args.cartNumber.toString(),
                args.productId,
                args.specId.toString(),
                addonIds
            )
        }.getOrElse { false }
    }

    /**
     * Opens the shopping cart for the same store, product and spec that were just added, using the
     * given activity to start it.
     */
    private fun navigateToShoppingCart(activity: FragmentActivity, args: AddToCartArgs) {
        StoInternalDeepLinkUtils.createIntentForShoppingCart(
                args.storeId,
                args.productId,
                args.specId.toString(),
                1
        ).let(activity::startActivity)
    }
}
