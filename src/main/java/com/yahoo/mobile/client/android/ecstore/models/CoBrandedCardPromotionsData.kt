/*
 * Wraps optional co-branded card promotions, null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

class CoBrandedCardPromotionsData(val coBrandedCardPromotions: CoBrandedCardPromotions? = null) {}
