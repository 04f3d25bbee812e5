/*
 * Fixed set of page-type constants that declares no properties or behaviour beyond the values.
 */
package com.yahoo.mobile.client.android.monocle.model

enum class MNCOtherPageType {
    MerchantDd,
    MerchantDdSeeMore,
    VoucherDd,
    CampaignDd,
    PromotionDd,
    IntentDd,
    RelatedStoreDd,
    SmartCollectionDd,
    EventDd,
    CouponDd
}
