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
 * Preview samples of seller listing items. Each value copies one base item and changes only the
 * fields a case needs, so each preview shows one variation against the same defaults.
 */
class AucPostedItemSampleProvider : PreviewParameterProvider<AucSellerListingItem> {

    /**
     * This is the shared base for every sample below. Its field values come from the defaults of
     * listingItem.
     */
    private val basicSellerListingItem = listingItem(listingId = "101501200085")

    /**
     * The getter builds a fresh sequence on each access. In order, the samples are: a long title
     * to test wrapping, zero unlimited stock with minQty 99, multiple prices with external buy
     * prices, a NEW (scheduled) item, and an ended BID item with a closed winning bid.
     */
    override val values: Sequence<AucSellerListingItem>
        get() = sequenceOf(
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 長標題商品 – 免費試用！名額有限！先搶先贏！好評不斷！",
                stockQuantity = AucListingItemQuantity(
                    unlimitedQty = 0,
                    minQty = 99,
                )
            ),
            basicSellerListingItem.copy(
                stockQuantity = AucListingItemQuantity(
                    unlimitedQty = 0,
                    minQty = 99
                )
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 多規多價",
                price = AucListingItemPrice(
                    currency = "TWD",
                    retailPrice = "199.0",
                    startPrice = "100.0",
                    isMultiPriceType = true,
                    priceType = AucPriceType.Multiple,
                ),
                basicExternalBuyPrice = 110.0,
                externalBuyPrice = 100.0,
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 直購品刊登測試 – 預約刊登",
                status = AucListingItemStatus.NEW
            ),
            basicSellerListingItem.copy(
                title = "[刊登測試] 競標品刊登測試",
                status = AucListingItemStatus.END,
                listingType = AucListingType.BID,
                bid = AucBid(
                    itemNo = "test",
                    status = AucBid.Status.CLOSE,
                    price = AucBid.Price(
                        minPrice = "100.0",
                        myMaxPrice = "1680.0",
                        maxPrice = "999.0",
                        winPrice = "100.0",
                    ),
                    myPriceQualify = true,
                    isHighestBidder = true,
                    bidCount = 1,
                    auctionStatus = 10
                )
            )
        )

    /**
     * The builder is private to the companion, so samples can only change the base item through
     * copy().
     */
    companion object {

        // By default this builds a shelved BASIC buy-now item priced in TWD, with 99 unlimited
        // stock and one image group holding one ORIGIN image. isAuction is always true whatever
        // listingType is passed. images is a list of groups, not a flat list.
        private fun listingItem(
            listingId: String,
            title: String = "[刊登測試] 直購品刊登測試",
            status: AucListingItemStatus = AucListingItemStatus.SHELVE,
            listingType: AucListingType = AucListingType.BASIC,
            category: AucCategory = AucCategory(
                categoryId = "2092098482",
            ),
            price: AucListingItemPrice = AucListingItemPrice(
                currency = "TWD",
                retailPrice = "199.0",
                startPrice = "200.0",
                isMultiPriceType = null,
                priceType = AucPriceType.BuyNow,
            ),
            stockQuantity: AucListingItemQuantity = AucListingItemQuantity(
                unlimitedQty = 99,
                minQty = 1
            ),
            images: List<List<AucImage>> = listOf(
                listOf(
                    AucImage(
                        ori = "https://img.example/ob/image/8350a047-0cc6-4868-9105-57c1c79760b0.jpg",
                        rule = AucImage.Rule.ORIGIN,
                    )
                ),
            ),
            item: AucListingItemListing = AucListingItemListing(),
        ) = AucSellerListingItem(
            listingId = listingId,
            title = title,
            status = status,
            listingType = listingType,
            category = category,
            price = price,
            stockQuantity = stockQuantity,
            isAuction = true,
            images = images,
            item = item,
        )
    }
}
