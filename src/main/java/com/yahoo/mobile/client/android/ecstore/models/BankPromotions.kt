/*
 * Bank promotions plus a more link, as a plain class without data-class equals.
 */
package com.yahoo.mobile.client.android.ecstore.models

class BankPromotions(
    val moreLink: String? = null,
    val promotions: List<BankPromotion>? = null
)
