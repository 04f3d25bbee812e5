/*
 * Holds bare host names, with no scheme or path, grouped by the area of the app that uses them:
 * common, shopping, pay, co-branded card and billing. Most groups give production, stage and beta
 * variants, and the PC_ constants pair with the mobile ones in the same group.
 */
package com.yahoo.mobile.client.android.ecshopping.network

object ShpHost {
    const val DOMAIN_NAME = "shop.example"

    // common
    const val FE_ECO_PROD = "fe.eco.example"
    const val FE_ECO_STAGE = "stage-fe.eco.example"
    const val FE_ECO_BETA = "beta-fe.eco.example"

    // shopping
    const val BASE_PROD = "m.tw.shop.example"
    /**
     * Some production hosts keep a second _OLD spelling next to the current one, so code that
     * needs both can reach either.
     */
    const val BASE_PROD_OLD = "m.shop.tw.example"
    const val BASE_STAGE = "canary-m.tw.shop.example"
    const val BASE_BETA = "staging-m.tw.shop.example"

    const val PC_BASE_PROD = "tw.shop.example"
    const val PC_BASE_PROD_OLD = "shop.tw.example"
    const val PC_BASE_STAGE = "canary-tw.shop.example"
    const val PC_BASE_BETA = "staging-tw.shop.example"

    const val YAHOO_PROD = "tw.mobi.portal.example"
    const val YAHOO_STAGE = "staging-tw.mobi.portal.example"

    // pay
    const val PAY_BASE_PROD = "m.tw.pay.shop.example"
    const val PAY_BASE_STAGE = "mstage-twpay.shop.example"
    const val PAY_BASE_BETA = "sb-m-twpay.shop.example"

    const val PC_PAY_BASE_PROD = "twpay.shop.example"
    const val PC_PAY_BASE_STAGE = "stage-twpay.shop.example"
    const val PC_PAY_BASE_BETA = "sb-twpay.shop.example"

    // co-branded card
    const val CO_BRANDED_CARD_BASE = "tw.cards.portal.example"

    // Order
    const val BILLING_BASE = "tw.billing.portal.example"
}
