/*
 * Turns add-to-cart outcomes into pushes of cart, buy-once, item, NSM or flash-sale fragments onto
 * the host fragment's navigation controller. Each method first checks that the weakly held
 * fragment still exists and isValid(), then pushes. If the fragment is gone or invalid, or has no
 * navigation controller, the call does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpAddProductInfo
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpBuyOnceFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlashSaleUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class ShpDefaultAddToCartNavigationListener(fragment: Fragment): ShpAddToCartNavigationListener {
    /**
     * Held weakly so the listener does not keep a destroyed fragment alive, which means every
     * method must handle get() returning null.
     */
    private val fragmentRef = WeakReference(fragment)

    // 跳到超市購物車頁: 超市商品
    override fun navigateToStoreCartPage(productId: String, specId: Int) {
        fragmentRef.get()?.takeIf { it.isValid() }?.let { fragment ->
            fragment.findNavigationController()?.pushChildFragment(
                ShpCartFragment.newInstance(productId, specId)
            )
        }
    }

    // 跳到購物車頁: 購物車(一般商品)
    override fun navigateToShoppingBuyNowPage(
        productId: String,
        cartType: ShpConstants.CartType,
        addProductInfo: ShpAddProductInfo
    ) {
        // A STORE cart type makes this call do nothing, because store products have their own cart
        // page in navigateToStoreCartPage.
        fragmentRef.get()?.takeIf { it.isValid() && cartType != ShpConstants.CartType.STORE }
            ?.let { fragment ->
                fragment.findNavigationController()?.pushChildFragment(
                    ShpBuyOnceFragment.newInstance(productId, cartType, addProductInfo)
                )
            }
    }

    // 跳到商品頁:商品
    override fun navigateToItemPage(productId: String) {
        // Nothing is pushed when getNormalItemPageByProductId returns null for the id.
        fragmentRef.get()?.takeIf { it.isValid() }?.let { fragment ->
            ShpItemPageUtils.getNormalItemPageByProductId(productId)?.let { gcFragment ->
                fragment.findNavigationController().apply {
                    // The null-safe call skips the push when no navigation controller is found.
                    this?.pushChildFragment(gcFragment)
                }
            }
        }
    }

    // 跳到商品頁:NSM
    override fun navigateToNSMPage(productId: String) {
        fragmentRef.get()?.takeIf { it.isValid() }?.let { fragment ->
            fragment.findNavigationController()?.pushChildFragment(
                ShpNsmFragment.newInstance(productId)
            )
        }
    }

    override fun navigateToFlashSalePage(productId: String) {
        fragmentRef.get()?.takeIf { it.isValid() }?.let {
            // Only the product id is passed, and the other two arguments of getFlashSaleFragment
            // are null.
            it.findNavigationController()?.pushChildFragment(
                ShpFlashSaleUtils.getFlashSaleFragment(productId, null, null)
            )
        }
    }
}
