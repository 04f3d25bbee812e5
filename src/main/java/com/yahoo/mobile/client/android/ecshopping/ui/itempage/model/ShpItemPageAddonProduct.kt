/*
 * Builds the add-on entries shown on a product page from several source models through the from
 * overloads. Store addon sources yield entries with no detail page, while ShpProduct and
 * ShpProduct.SubProduct sources take a spec from their variants, allow a detail page, and are
 * marked bundle and non-bundle respectively. fromPCDIYHeader makes an entry holding only a group
 * title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAddon
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils

class ShpItemPageAddonProduct {
    var id: String? = null
    var groupId: Int = 0
    var groupTitle: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var thumbnailImageUrl: String? = null
    var price: Int = 0
    var isBundle = false
    var isDetailPageAvailable = false
    var spec: ShpItemPageSpec? = null

    /**
     * False when spec or its specs list is null, or when the list is empty.
     */
    fun hasSpec() = spec?.specs?.isEmpty()?.not() ?: false

    companion object {
        fun from(addon: ShpStoreProductDetail.Addon): ShpItemPageAddonProduct {
            // Only the id is copied; title, price and images keep their defaults.
            return ShpItemPageAddonProduct().apply {
                id = addon.productId
                isDetailPageAvailable = false
            }
        }

        fun from(addon: ShpStoreAddon): ShpItemPageAddonProduct {
            return ShpItemPageAddonProduct().apply {
                id = addon.productId
                title = addon.productName
                price = addon.price

                // Only the first image's small URL is used, and it also serves as the thumbnail.
                if (addon.images?.image.isNullOrEmpty().not()) {
                    imageUrl = addon.images?.image?.firstOrNull()?.smallImageUrl
                    thumbnailImageUrl = imageUrl
                }

                isDetailPageAvailable = false
            }
        }

        fun from(product: ShpProduct): ShpItemPageAddonProduct {
            return ShpItemPageAddonProduct().apply {
                id = product.id
                title = product.title
                // The current price string is parsed with 0 given as the default.
                price = ShpNumberUtils.parseWithDefault(product.currentPrice, 0)

                if (product.hasImages()) {
                    // Takes the url of the first entry in the first inner image list.
                    imageUrl = product.images?.firstOrNull()?.firstOrNull()?.url
                    thumbnailImageUrl = imageUrl
                }

                if (product.hasVariants()) {
                    spec = ShpItemPageSpec.from(product.variants ?: emptyList())
                }

                isBundle = true
                isDetailPageAvailable = true
            }
        }

        fun from(subProduct: ShpProduct.SubProduct): ShpItemPageAddonProduct {
            return ShpItemPageAddonProduct().apply {
                id = subProduct.id
                title = subProduct.title
                price = ShpNumberUtils.parseWithDefault(subProduct.price, 0)
                // The group id is parsed the same way with 0 as its default, the same group id a
                // PCDIY header gets.
                groupId = ShpNumberUtils.parseWithDefault(subProduct.groupId, 0)
                groupTitle = subProduct.groupTitle

                if (subProduct.hasImage()) {
                    imageUrl = subProduct.image?.url
                    thumbnailImageUrl = imageUrl
                }

                if (subProduct.hasVariants()) {
                    spec = ShpItemPageSpec.from(subProduct.variants ?: emptyList())
                }

                isBundle = false
                isDetailPageAvailable = true
            }
        }

        /**
         * Sets groupId to 0 and the title only; id, price and images stay unset.
         */
        fun fromPCDIYHeader(groupTitle: String?): ShpItemPageAddonProduct {
            return ShpItemPageAddonProduct().apply {
                groupId = 0
                this.groupTitle = groupTitle
            }
        }
    }
}
