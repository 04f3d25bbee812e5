package com.yahoo.mobile.client.android.monocle.pricecomparison

object PriceCompareConstants {
    const val FEEBEE_TOS_URL = "https://tw.promo.yahoo.com/feebee_tos/"
    const val FEEBEE_URL = "https://feebee.com.tw/?utm_source=yahoo&utm_medium="
    const val PARTNER_FEEBEE = "feebee"
    /**
     * Twice the hot product page size: 40 = 2 × 20, so one request covers two pages.
     */
    const val SRP_HOT_PRODUCTS_REQUEST_SIZE = 40
    const val SRP_HOT_PRODUCTS_PAGE_SIZE = 20 // Page size of hot product list in SRP.
    const val SRP_PRODUCT_PAGE_SIZE = 20 // Page size of product list in SRP.
    /**
     * Pages are counted from 1, not 0.
     */
    const val SRP_START_PAGE = 1
}
