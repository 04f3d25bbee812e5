/*
 * Item page argument for a store product that holds an ESProductItem, a search product id and a
 * flash-sale product. writeToParcel appends searchProductId and the flash-sale product's
 * toString() text after the base strings. The Parcel constructor reads them back in the same order
 * and parses the flash-sale product with GsonDataModel.parse.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import android.os.Parcel
import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem

import kotlin.jvm.JvmField

class ItemPageStoreArgument : ItemPageArgument {
    constructor(productId: String) : super(productId, null)

    @JvmField
    var product: ESProductItem? = null

    @JvmField
    var searchProductId: String? = null
    @JvmField
    var flashSaleProduct: ECFlashSaleActivities.Product? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(searchProductId)
        dest.writeString(flashSaleProduct?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super(source) consumes productId and coServerName before these reads, which keeps them in
     * step with writeToParcel.
     */
    protected constructor(source : Parcel) : super(source) {
        searchProductId = source.readString()
        flashSaleProduct = GsonDataModel.parse(source.readString(), ECFlashSaleActivities.Product::class.java)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemPageStoreArgument> {
            override fun createFromParcel(source: Parcel): ItemPageStoreArgument = ItemPageStoreArgument(source)
            override fun newArray(size: Int): Array<ItemPageStoreArgument?> = arrayOfNulls(size)
        }
    }
}
