/*
 * Describes a followable brand or store row, built from either a brand or a collection seller. The
 * kind is read from which id is non-empty: a flagship category id marks a flagship and a store id
 * marks a store.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSeller
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpBrand
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

data class ShpFollowBrandUiModel(
    val flagshipCategoryId: String? = null,
    val flagshipModuleId: String? = null,
    val storeId: String? = null,
    val imageUrl: String? = null,
    val name: String? = null,
    val subTitle: String? = null,
    val enabled: Boolean = false,
    val channelId: String? = null
) {
    fun hasChannel(): Boolean = !channelId.isNullOrEmpty()

    fun isFlagship(): Boolean = !this.flagshipCategoryId.isNullOrEmpty()

    fun isStore(): Boolean = !this.storeId.isNullOrEmpty()

    companion object {
        // Builds a flagship entry; storeId stays null so isStore is false, and the title is turned
        // from HTML into plain text, with a null title treated as empty.
        fun fromBrand(brand: ShpBrand): ShpFollowBrandUiModel {
            return ShpFollowBrandUiModel(
                flagshipCategoryId = brand.categoryId.toString(),
                flagshipModuleId = brand.moduleId,
                storeId = null,
                imageUrl = brand.iconUrl,
                name = ShpStringUtils.fromHtml(brand.title ?: "").toString(),
                subTitle = brand.description,
                enabled = brand.enabled,
                channelId = brand.channelId
            )
        }

        // Builds a store entry; channelId is empty so hasChannel is false, and the entry is
        // enabled only when the seller is open and the store title is non-empty.
        fun fromCollectionSeller(seller: ShpCollectionSeller): ShpFollowBrandUiModel {
            return ShpFollowBrandUiModel(
                flagshipCategoryId = null,
                flagshipModuleId = null,
                storeId = seller.id,
                imageUrl = seller.store?.getDefaultIconUrl(),
                name = ShpStringUtils.fromHtml(seller.store?.getTitle() ?: "").toString(),
                subTitle = null,
                enabled = (seller.isOpen && !seller.store?.getTitle().isNullOrEmpty()),
                channelId = ""
            )
        }
    }
}
