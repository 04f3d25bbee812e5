package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

/**
 * PromotionItemType
 * View types returned by IPromotionItem.getViewType()
 */
enum class PromotionItemType {
    /**
     * Ordinals feed of(), so reordering or inserting constants changes which type a stored ordinal
     * maps to.
     */
    StoreTemplateHeader,
    StoreTemplateBrandLook,
    StoreTemplateTypeA,  // 面版樣式 A
    StoreTemplateTypeB,  // 面版樣式 B
    StoreTemplateTypeC,  // 面版樣式 C
    StoreTemplateTypeD,  // 面版樣式 D
    StoreTemplateTypeE,  // 面版樣式 E
    StoreTemplateTypeF,  // 面版樣式 F
    StoreTemplateTypeG,  // 面版樣式 G
    StoreTemplateTypeH,  // 面版樣式 H

    PromotionCount,
    PointActivityWithOneProduct,
    PointActivityWithFourProducts,
    CouponWithOneProduct,
    CouponWithFourProducts,
    GeneralPromotionHavingOneProduct,
    GeneralPromotionHavingTwoProducts,
    GeneralPromotionHavingThreeProducts,
    /**
     * Shared by campaign, coupon and point-activity items when they have no product URLs.
     */
    CouponNoProduct,
    CampaignWithOneProduct,
    CampaignWithFourProducts,
    CrossPromotionSingle,
    CrossPromotionMultiple;

    companion object {
        /**
         * Returns the constant whose ordinal matches, or null when out of range, such as -1 or a
         * value past the last constant.
         */
        fun of(ordinal: Int): PromotionItemType? {
            val values = PromotionItemType.values()
            for (value in values) {
                if (ordinal == value.ordinal) return value
            }
            return null
        }
    }

}
