/*
 * Item page argument for a shopping product that adds a search product id, a flash-sale product
 * and the full Product to the base id and server name. Both model objects go into the parcel as
 * toString() text and are parsed back with GsonDataModel.parse. Each read in the Parcel
 * constructor must follow the write order of writeToParcel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import android.os.Parcel
import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product

import kotlin.jvm.JvmField

class ItemPageShoppingArgument : ItemPageArgument {
    constructor(productId: String) : super(productId, null)

    @JvmField
    var searchProductId: String? = null
    @JvmField
    var flashSaleProduct: ECFlashSaleActivities.Product? = null
    @JvmField
    var product: Product? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(searchProductId)
        dest.writeString(flashSaleProduct?.toString())
        // The order after the two base strings is searchProductId, then flashSaleProduct, then
        // product, and a new field must go into the same slot on both sides.
        dest.writeString(product?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super(source) reads the base strings first, so this reads the three extra slots in the order
     * they were written.
     */
    protected constructor(source : Parcel) : super(source) {
        searchProductId = source.readString()
        flashSaleProduct = GsonDataModel.parse(source.readString(), ECFlashSaleActivities.Product::class.java)
        product = GsonDataModel.parse(source.readString(), Product::class.java)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemPageShoppingArgument> {
            override fun createFromParcel(source: Parcel): ItemPageShoppingArgument = ItemPageShoppingArgument(source)
            override fun newArray(size: Int): Array<ItemPageShoppingArgument?> = arrayOfNulls(size)
        }
    }
}
