/*
 * Supplies sample lists of ongoing store promotion codes to Compose previews. A preview that takes
 * its parameter from this provider is rendered once for each list in the sequence. Here that means
 * one rendering with two offers and one with a single offer, so the list layout can be checked at
 * both sizes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreOngoingPromotionCode

import kotlin.sequences.Sequence

class ShpPromotionCodeOfferListParameterProvider :
    PreviewParameterProvider<List<ShpStoreOngoingPromotionCode>> {
    /**
     * The getter builds new lists on every access. The first list has two entries and the second
     * has one, which gives two preview variants. Each entry leaves description null.
     */
    override val values: Sequence<List<ShpStoreOngoingPromotionCode>>
        get() = sequenceOf(
            listOf(
                ShpStoreOngoingPromotionCode(
                    title = "健康龍舞春【滿額95折(最高現折$150)】(數量有限，先搶先贏)",
                    type = "promo_code",
                    id = "609646",
                    description = null,
                    startTime = 1709222400L,
                    endTime = 1711900799L,
                    link = "https://store.example/promoCode?id=609646"
                ),
                ShpStoreOngoingPromotionCode(
                    title = "好運龍舞春【滿額8折(最高現折$150)】(數量有限，先搶先贏)",
                    type = "promo_code",
                    id = "609646",
                    description = null,
                    startTime = 1709222400L,
                    endTime = 1711900799L,
                    link = "https://store.example/promoCode?id=609646"
                )
            ),
            listOf(
                ShpStoreOngoingPromotionCode(
                    title = "健康龍舞春【滿額95折(最高現折$150)】(數量有限，先搶先贏)",
                    type = "promo_code",
                    id = "609646",
                    description = null,
                    startTime = 1709222400L,
                    endTime = 1711900799L,
                    link = "https://store.example/promoCode?id=609646"
                )
            )
        )
}
