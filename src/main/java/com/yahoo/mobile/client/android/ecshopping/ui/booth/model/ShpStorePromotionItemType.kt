/*
 * Lists the layouts a store promotion row can take, from store template modules to promotion and
 * campaign rows. It also maps an integer back to a layout by its position in this list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

enum class ShpStorePromotionItemType {
    StoreTemplateHeader,
    StoreTemplateBrandLook,
    StoreTemplateTypeA,
    StoreTemplateTypeB,
    StoreTemplateTypeC,
    StoreTemplateTypeD,
    StoreTemplateTypeE,
    StoreTemplateTypeF,
    StoreTemplateTypeG,
    StoreTemplateTypeH,

    PromotionCount,
    PointActivityWithOneProduct,
    PointActivityWithFourProducts,
    CouponWithOneProduct,
    CouponWithFourProducts,
    GeneralPromotionHavingOneProduct,
    GeneralPromotionHavingTwoProducts,
    GeneralPromotionHavingThreeProducts,
    CouponNoProduct,
    CampaignWithOneProduct,
    CampaignWithFourProducts,
    CrossPromotionSingle,
    CrossPromotionMultiple;

    companion object {
        @Suppress("NestedBlockDepth")
        fun of(value: Int): ShpStorePromotionItemType? {
            for (enumItem in values()) {
                if (value == enumItem.ordinal) {
                    return enumItem
                }
            }

            return null
        }
    }
}
