/*
 * Fixes the generic promotion converter to the ship-code type, so every promotion given is treated
 * as a ship-code promotion.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCPromotionType
import com.yahoo.mobile.client.android.monocle.model.uther3.UtherPromotion

class UtherShipCodePromotionConverter(utherPromotions: List<UtherPromotion>) :
    UtherPromotionConverterV3(MNCPromotionType.ShipCode, utherPromotions)
