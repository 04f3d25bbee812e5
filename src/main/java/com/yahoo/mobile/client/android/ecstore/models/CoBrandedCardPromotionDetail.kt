/*
 * Holds an optional promotion text and URL, both null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

class CoBrandedCardPromotionDetail(val promoContent: String? = null,
                                   val promoUrl: String? = null) {}
