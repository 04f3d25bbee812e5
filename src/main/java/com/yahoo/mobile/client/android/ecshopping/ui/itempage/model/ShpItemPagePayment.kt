/*
 * Builds the item page's payment summary (payment methods, installment options and icons) from a
 * shopping product, a store product detail or a promotion detail. Each factory fills methods and
 * installments first, then derives icons from the chosen methods, so icons must come last. Only
 * the store detail path can set a subtitle.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import android.text.style.ForegroundColorSpan
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpItemPagePayment {
    var subTitle: CharSequence? = null
    /**
     * Zero means no subtitle icon; it is set only together with the no-invoice subtitle.
     */
    var subTitleIconRes: Int = 0

    var paymentIcons: List<ShpItemPagePaymentIconType>? = null
    var paymentMethods: List<ShpItemPagePaymentMethod>? = null
    var installments: List<ShpItemPageInstallment>? = null

    companion object {
        fun from(context: Context, product: ShpProduct): ShpItemPagePayment {
            val payment = ShpItemPagePayment()
            // Lists stay null rather than empty when the product reports no payment types or
            // installments.
            if (product.hasPaymentTypes()) {
                payment.paymentMethods = ShpItemPagePaymentMethod.listOf(context, product.availablePaymentTypes ?: emptyList())
            }
            if (product.hasInstallments()) {
                payment.installments = ShpItemPageInstallment.listOf(product.availableInstallments ?: emptyList())
            }
            // Runs after methods are assigned because icons are derived from them; it may receive
            // null.
            payment.paymentIcons = ShpItemPagePaymentIconType.listOf(payment.paymentMethods)
            return payment
        }

        fun from(productDetails: ShpStoreProductDetail, context: Context): ShpItemPagePayment {
            val payment = ShpItemPagePayment()
            // No-invoice items get subtitle text in the reminder color plus an info icon.
            if (productDetails.isNoInvoice) {
                payment.subTitle = ShpStringUtils.appendSpanString(context.getString(R.string.shp_product_item_payment_no_invoice),
                    ForegroundColorSpan(context.getStyledAttrs().getColor(R.attr.shpTextRemind)))
                payment.subTitleIconRes = R.drawable.shp_ic_item_info
            }
            payment.paymentMethods = ShpItemPagePaymentMethod.listOf(context, productDetails)
            payment.installments = ShpItemPageInstallment.listOf(productDetails)
            payment.paymentIcons = ShpItemPagePaymentIconType.listOf(payment.paymentMethods)
            return payment
        }

        fun from(context: Context, promotionDetail: ShpPromotionDetail): ShpItemPagePayment {
            val payment = ShpItemPagePayment()
            payment.paymentMethods = ShpItemPagePaymentMethod.listOf(context, promotionDetail)
            // Becomes an empty list rather than null when the promotion has no installments.
            payment.installments = ShpItemPageInstallment.listOf(promotionDetail)
            payment.paymentIcons = ShpItemPagePaymentIconType.listOf(payment.paymentMethods)
            return payment
        }
    }
}
