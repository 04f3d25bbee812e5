/*
 * Models each row of a promotion product list as one sealed subtype, each reporting a fixed Type.
 * Five subtypes wrap a promotion detail, product, category promotion or empty-info model, while
 * the backfill header is a single shared object with no data. Type pairs each row kind with a
 * distinct integer from 0 to 5, so an int can be mapped back to its kind through Type.of.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct

sealed class ShpPromotionProductItem {
    class CommonHeader(
        val promotionDetail: ShpPromotionDetail,
    ) : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.HeaderCommon
    }

    class GwpHeader(
        val promotionDetail: ShpPromotionDetail,
    ) : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.HeaderGwp
    }

    class ProductItem(
        val promotionProduct: ShpPromotionProduct,
    ) : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.Product
    }

    class BackfillPromotionItem(
        val categoryPromotion: ShpCategoryPromotions.CategoryPromotion,
    ) : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.BackfillItem
    }

    object BackfillPromotionHeader : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.BackfillHeader
    }

    class EmptyInfoItem(
        val emptyInfo: ShpPromotionDetailEmptyInfoUiModel,
    ) : ShpPromotionProductItem() {
        override val type: Type
            get() = Type.EmptyInfo
    }

    enum class Type(
        val value: Int,
    ) {
        HeaderCommon(0),
        HeaderGwp(1),
        Product(2),
        BackfillHeader(3),
        BackfillItem(4),
        EmptyInfo(5),
        ;

        companion object {
            /**
             * Scans the entries for a matching value: of(2) gives Product, while an unmatched
             * number such as 6 or -1 gives null.
             */
            fun of(value: Int): Type? {
                return entries.firstOrNull {
                    value == it.value
                }
            }
        }
    }

    abstract val type: Type
}
