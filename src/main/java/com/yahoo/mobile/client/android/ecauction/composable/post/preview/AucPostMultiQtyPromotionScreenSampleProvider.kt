/*
 * Supplies a fixed series of AucMultiQtyPromotionScreenState.Factory samples to Compose preview
 * tooling, which renders one preview per element of values. Each sample is an anonymous object
 * whose two properties have constant getters. The samples run from no base price and no
 * promotions, through a base price alone, to promotion lists with missing fields, unordered
 * quantities and rising or falling prices. Samples share no state, and each getter builds its list
 * again on every read.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucMultiQtyPromotionScreenState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

class AucPostMultiQtyPromotionScreenSampleProvider : PreviewParameterProvider<AucMultiQtyPromotionScreenState.Factory> {
    /**
     * Because values is a getter, each read builds a new sequence of new objects. sequenceOf keeps
     * the written order, which is the preview order, and the provider's default count is the size
     * of this sequence, 12 samples.
     */
    override val values: Sequence<AucMultiQtyPromotionScreenState.Factory>
        get() = sequenceOf(
            object : AucMultiQtyPromotionScreenState.Factory {
                // Both properties are null here, the case where neither a base price nor any
                // promotion list exists.
                override val basePrice: Double? get() = null
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // The override narrows the interface's Double? to a non-null Double, as the later
                // samples also do. Here 666.0 is paired with no promotions, so the base price is
                // the only input.
                override val basePrice: Double get() = 666.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // A four-digit base price, 5900.0, again with no promotions, to set beside the
                // three-digit 666.0 above.
                override val basePrice: Double get() = 5900.0
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>? get() = null
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // A tier giving quantity but not price.
                override val basePrice: Double get() = 699.0
                // This sample and the ones below declare a non-null list type. The omitted price
                // takes whatever default the BuyMorePromotion constructor gives it.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 2
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // The reverse: price given, quantity not.
                override val basePrice: Double get() = 699.0
                // Quantity falls back to its constructor default. The price "800" is a String, and
                // as a number it lies above basePrice 699.0.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            price = "800"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // First complete tier; price "680" has no decimals, unlike the "680.00" samples
                // below.
                override val basePrice: Double get() = 699.0
                // Tier prices are passed as Strings while basePrice is a Double. As a number, 680
                // sits 19 below 699.0.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 2,
                            price = "680"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // A quantity of 1, the smallest count among the samples.
                override val basePrice: Double get() = 699.0
                // 680.00 is again 19.00 below the 699.0 base, this time paired with quantity 1.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 1,
                            price = "680.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Tiers out of quantity order (5 then 3), and the second tier's price "700.00" is above
                // basePrice 699.0.
                override val basePrice: Double get() = 699.0
                // persistentListOf keeps the order it is given, so the tier for 5 stays ahead of
                // the tier for 3 in the list this factory exposes.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 5,
                            price = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 3,
                            price = "700.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Ascending quantity, but the larger tier's price "700.00" exceeds both the first tier's
                // "680.00" and basePrice.
                override val basePrice: Double get() = 699.0
                // This sample differs from the next one only in the second tier's price: 700.00
                // here, 650.00 there.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 5,
                            price = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 10,
                            price = "700.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Ascending quantity with falling price values: 680.00 at 5, 650.00 at 10.
                override val basePrice: Double get() = 699.0
                // Each step lowers the price: base 699.0, then 680.00 at quantity 5 (19 less),
                // then 650.00 at quantity 10 (30 less).
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 5,
                            price = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 10,
                            price = "650.00"
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Same tiers as above plus quantity 8 with no price, a count lying between 5 and 10 but
                // listed last.
                override val basePrice: Double get() = 699.0
                // The third tier passes only a quantity, so its price comes from the constructor
                // default, as in the quantity-only sample above.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 5,
                            price = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 10,
                            price = "650.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 8
                        )
                    )
            },
            object : AucMultiQtyPromotionScreenState.Factory {
                // Three complete tiers with ascending quantity and falling any, the longest list here.
                override val basePrice: Double get() = 699.0
                // As quantity goes 5, 10, 20, the price goes 680.00, 650.00, 600.00. Measured from
                // the 699.0 base, these are drops of 19, 30 and 50.
                override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion> get() =
                    persistentListOf(
                        AucListingItem.BuyMorePromotion(
                            quantity = 5,
                            price = "680.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 10,
                            price = "650.00"
                        ),
                        AucListingItem.BuyMorePromotion(
                            quantity = 20,
                            price = "600.00"
                        )
                    )
            },
        )
}
