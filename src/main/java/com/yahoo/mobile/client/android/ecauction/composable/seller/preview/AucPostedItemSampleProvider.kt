/*
 * Provides sample seller listing items for Compose previews. The companion's listingItem factory
 * builds one base item per provider. Each sample in values is a copy of that base with only one
 * scenario's fields replaced, so every sample keeps the base id, category, image group and
 * listing. The values getter assembles its sequence on each access, but all samples come from that
 * one base instance.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucCategory
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemListing
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemPrice
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemQuantity
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPriceType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

/**
 * As a PreviewParameterProvider, a preview that uses it is rendered once per sample. The
 * multi-price sample sets minSellingPrice 100.0 and maxSellingPrice 110.0, with selling "100.0"
 * equal to the minimum. The ended BID sample has one bid whose current and minimum are both
 * "100.0", with increment "0".
 */
class AucPostedItemSampleProvider : PreviewParameterProvider<AucSellerListingItem> {

    /**
     * Built once when the provider is created. Only the id is passed, so every other field takes
     * the factory's defaults: SHELVE, BASIC, a BuyNow price, stock 99 and sold 1.
     */
    private val basicSellerListingItem = listingItem(listingId = "101501200085")

    /**
     * The getter builds a fresh sequence on each access. In order, the samples are: a long title
     * to test wrapping, zero stock with 99 sold, multiple prices with a selling price
     * range, a NEW (scheduled) item, and an ended BID item with a closed winning bid.
     */
    override val values: Sequence<AucSellerListingItem>
        get() = sequenceOf(
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 長標題商品 – 免費試用！名額有限！先搶先贏！好評不斷！",
                quantity = AucListingItemQuantity(
                    stock = 0,
                    sold = 99,
                )
            ),
            basicSellerListingItem.copy(
                quantity = AucListingItemQuantity(
                    stock = 0,
                    sold = 99
                )
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 多規多價",
                price = AucListingItemPrice(
                    currency = "TWD",
                    selling = "100.0",
                    original = "199.0",
                    isMultiPrice = true,
                    type = AucPriceType.Multiple,
                ),
                maxSellingPrice = 110.0,
                minSellingPrice = 100.0,
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 預約刊登",
                status = AucListingItemStatus.NEW
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 競標品刊登測試",
                status = AucListingItemStatus.END,
                type = AucListingType.BID,
                bid = AucBid(
                    price = AucBid.Price(
                        current = "100.0",
                        minimum = "100.0",
                        increment = "0",
                    ),
                    quantity = 1,
                    bidTimes = 1,
                )
            )
        )

    /**
     * listingId is the only parameter without a default, so each call must name an id. The
     * listingType parameter fills the item's type field, which is why the BID sample overrides
     * type, not listingType, when copying. Default arguments are evaluated per call, so each call
     * gets its own category, price, quantity and image objects.
     */
    companion object {

        // By default this builds a shelved BASIC buy-now item priced in TWD, with 99 in stock
        // and one sold, and one image group holding one ORIGIN image. isApplyShippingRule is always
        // false. images is a list of groups, not a flat list.
        private fun listingItem(
            listingId: String,
            title: String = "[刊登測試] 直購品刊登測試",
            status: AucListingItemStatus = AucListingItemStatus.SHELVE,
            listingType: AucListingType = AucListingType.BASIC,
            category: AucCategory = AucCategory(
                id = "2092098482",
            ),
            price: AucListingItemPrice = AucListingItemPrice(
                currency = "TWD",
                selling = "200.0",
                original = "199.0",
                isMultiPrice = null,
                type = AucPriceType.BuyNow,
            ),
            quantity: AucListingItemQuantity = AucListingItemQuantity(
                stock = 99,
                sold = 1
            ),
            images: List<List<AucImage>> = listOf(
                listOf(
                    AucImage(
                        url = "https://img.example/ob/image/8350a047-0cc6-4868-9105-57c1c79760b0.jpg",
                        rule = AucImage.Rule.ORIGIN,
                    )
                ),
            ),
            listing: AucListingItemListing = AucListingItemListing(),
        ) = AucSellerListingItem(
            id = listingId,
            title = title,
            status = status,
            type = listingType,
            category = category,
            price = price,
            quantity = quantity,
            isApplyShippingRule = false,
            images = images,
            listing = listing,
        )
    }
}
