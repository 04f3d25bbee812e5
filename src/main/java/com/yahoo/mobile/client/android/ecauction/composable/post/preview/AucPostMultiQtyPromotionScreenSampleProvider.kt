package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMultiQtyPromotionScreenState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * Preview samples for the multi-quantity promotion screen; each entry varies basePrice and
 * buyMorePromotions so one preview covers each combination.
 */
class AucPostMultiQtyPromotionScreenSampleProvider : PreviewParameterProvider<AucMultiQtyPromotionScreenState.Factory> {
    /**
     * A getter, so every read builds new objects; entries appear in the listed order.
     */
    override val values: Sequence<AucMultiQtyPromotionScreenState.Factory>
        get() = sequenceOf(
            object : AucMultiQtyPromotionScreenState.Factory {
                // Both values null, covering a Factory with nothing set.
                override val basePrice: Double? get() = null
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Price set, promotions null; the 5900.0 sample below adds a four-digit amount.
                override val basePrice: Double get() = 666.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                override val basePrice: Double get() = 5900.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // A tier giving qty but not any.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 2
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // The reverse: any given, qty not.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            any = "800"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // First complete tier; any "680" has no decimals, unlike the "680.00" samples
                // below.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 2,
                            any = "680"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // A qty of 1, the smallest count among the samples.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 1,
                            any = "680.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Tiers out of qty order (5 then 3), and the second tier's any "700.00" is above
                // basePrice 699.0.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 5,
                            any = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 3,
                            any = "700.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Ascending qty, but the larger tier's any "700.00" exceeds both the first tier's
                // "680.00" and basePrice.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 5,
                            any = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 10,
                            any = "700.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Ascending qty with falling any values: 680.00 at 5, 650.00 at 10.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 5,
                            any = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 10,
                            any = "650.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Same tiers as above plus qty 8 with no any, a count lying between 5 and 10 but
                // listed last.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 5,
                            any = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 10,
                            any = "650.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 8
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Three complete tiers with ascending qty and falling any, the longest list here.
                override val basePrice: Double get() = 699.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            qty = 5,
                            any = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 10,
                            any = "650.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            qty = 20,
                            any = "600.00"
                        )
                    )
            },
        )
}
