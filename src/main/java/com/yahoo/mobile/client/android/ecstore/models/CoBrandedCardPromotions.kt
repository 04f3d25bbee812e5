/*
 * Holds two optional promotion details, each null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

class CoBrandedCardPromotions(val malItemYahooCardPromo: CoBrandedCardPromotionDetail? = null,
                              val shpMyaccountEntrance: CoBrandedCardPromotionDetail? = null) {}
