/*
 * Models each row of a promotion product list as one subtype of a sealed class, and each subtype
 * reports a fixed Type with an Int value. Header rows carry a PromotionDetail, product rows a
 * PromotionProduct, and backfill rows a category promotion. The empty row carries a
 * PromotionDetailEmptyInfoUiModel, and Type.of maps an Int back to its constant.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.CategoryPromotions
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct

sealed class PromotionProductItem {
    abstract val type: Type

    /**
     * The values 0 to 5 follow declaration order and must stay unique, or of() returns only the
     * first match.
     */
    enum class Type(val value: Int) {
        HeaderCommon(0),
        HeaderGwp(1),
        Product(2),
        BackfillHeader(3),
        BackfillItem(4),
        EmptyInfo(5);

        companion object {
            /**
             * Scans every constant and returns null for an Int that no constant declares, such as
             * of(6) or of(-1), so callers must handle null.
             */
            fun of(value: Int): Type? = Type.values().firstOrNull { it.value == value }
        }
    }

    class CommonHeader(val promotionDetail: PromotionDetail): PromotionProductItem() {
        override val type: Type
            get() = Type.HeaderCommon
    }

    class GwpHeader(val promotionDetail: PromotionDetail): PromotionProductItem() {
        override val type: Type
            get() = Type.HeaderGwp
    }

    class ProductItem(val promotionProduct: PromotionProduct): PromotionProductItem() {
        override val type: Type
            get() = Type.Product
    }

    /**
     * A singleton because the backfill header carries no data, so every list shares this one
     * instance.
     */
    object BackfillPromotionHeader: PromotionProductItem() {
        override val type: Type
            get() = Type.BackfillHeader
    }

    class BackfillPromotionItem(val categoryPromotion: CategoryPromotions.CategoryPromotion): PromotionProductItem() {
        override val type: Type
            get() = Type.BackfillItem
    }

    class EmptyInfoItem(val emptyInfo: PromotionDetailEmptyInfoUiModel): PromotionProductItem() {
        override val type: Type
            get() = Type.EmptyInfo
    }
}
