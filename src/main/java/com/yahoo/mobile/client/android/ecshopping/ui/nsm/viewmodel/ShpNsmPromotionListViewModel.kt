/*
 * Holds one product's id, name, coupons and promotions for a promotion list, along with a tracker
 * for that product. The companion factory builds the view model from an argument Bundle, reading
 * each field under a fixed key. The tracker defaults to one made from the same id and name, so
 * both stay tied to the same product unless a caller passes its own tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.tracking.ShpNsmPromotionListTracker

/**
 * The default tracker argument is evaluated at construction from productId and productName, so
 * leaving it out gives a tracker for this same product even when both values are null.
 */
internal class ShpNsmPromotionListViewModel(
    val productId: String?,
    val productName: String?,
    val couponList: List<ShpCoupon>?,
    val promotionList: List<ShpProductPromotion>?,
    val tracker: ShpNsmPromotionListTracker = ShpNsmPromotionListTracker(productId, productName),
) : ViewModel() {
    companion object {
        /**
         * Each key missing from args yields a null field rather than an error, because getString
         * and BundleCompat.getParcelableArrayList return null for absent keys.
         */
        fun produceFactory(args: Bundle): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // No tracker is passed here, so the constructor's default is built from the id
                    // and name just read.
                    ShpNsmPromotionListViewModel(
                        productId = args.getString("product_id"),
                        productName = args.getString("product_name"),
                        couponList =
                            BundleCompat.getParcelableArrayList(
                                args,
                                "product_coupons",
                                ShpCoupon::class.java,
                            ),
                        promotionList =
                            BundleCompat.getParcelableArrayList(
                                args,
                                "product_promotions",
                                ShpProductPromotion::class.java,
                            ),
                    )
                }
            }
        }
    }
}
