/*
 * Defines a base for building an AucPostDataModel. Subclasses provide each field of a post, such
 * as the title, category, shipments, images and listing or bid data, and postDataModel puts them
 * into one instance. Two protected helpers turn numbers, or numeric strings, into fixed-decimal
 * text for subclasses to use.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.BuyMorePromotion
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.Description
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.PurchaseLimit
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.UseStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem.Video
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.AucPostCategory
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Bid
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Listing
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Product
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel.Shipments
import com.yahoo.mobile.client.android.ecauction.models.AucPresale

abstract class AucPostDataModelAdapter {

    /**
     * Base
     */

    protected abstract val type: AucListingType
    protected abstract val title: String
    protected abstract val postCategory: AucPostCategory
    protected abstract val location: String
    protected abstract val useStatus: UseStatus
    protected abstract val payments: List<String>
    protected abstract val shipments: Shipments
    protected abstract val images: List<String>?
    protected abstract val description: Description
    protected abstract val hashTags: List<String>?
    protected abstract val video: Video?
    protected abstract val presale: AucPresale?

    /**
     * Product
     */

    protected abstract val product: Product?

    protected abstract val models: List<Product.Model>

    protected abstract val specs: List<Product.Spec>?

    /**
     * Listing
     */

    protected abstract val listing: Listing?

    protected abstract val purchaseLimit: PurchaseLimit?

    protected abstract val buyMorePromotions: List<BuyMorePromotion>?

    /**
     * Bid
     */

    protected abstract val bid: Bid?

    /**
     * Gen [AucPostDataModel] instance
     */
    val postDataModel: AucPostDataModel
        get() {
            // Builds a new instance each time it is read, reading every abstract property at that
            // moment, so later changes in a subclass show up in the next read.
            return AucPostDataModel(
                type = type,
                title = title,
                category = postCategory,
                location = location,
                useStatus = useStatus,
                payments = payments,
                shipments = shipments,
                images = images,
                description = description,
                hashtags = hashTags,
                video = video,
                presale = presale,

                product = product,

                listing = listing,
                purchaseLimit = purchaseLimit,
                buyMorePromotions = buyMorePromotions,

                bid = bid
            )
        }

    /**
     * Formats a number to a fixed number of decimals; for example, 12.5 with scale 2 gives
     * "12.50". Null gives null. Kotlin's String.format uses the default locale, so the decimal
     * separator follows the device settings.
     */
    protected fun Double?.format(scale: Int = 2): String? {
        if (this == null) {
            return null
        }
        return "%.${scale}f".format(this)
    }

    /**
     * Parses the text first. "3" with scale 2 gives "3.00", and text that is not a number, such as
     * "abc", gives null, the same as a null receiver.
     */
    protected fun String?.format(scale: Int = 2): String? {
        if (this == null) {
            return null
        }
        return this.toDoubleOrNull().format(scale)
    }
}
