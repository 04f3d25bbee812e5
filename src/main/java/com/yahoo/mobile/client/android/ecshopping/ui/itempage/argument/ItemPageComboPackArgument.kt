/*
 * Item page argument for a combo pack that adds a view code, a search product id and a flash-sale
 * product to the base fields. The flash-sale product is written as its toString() text and rebuilt
 * with GsonDataModel.parse. The three extra strings follow the base fields in the parcel, so the
 * writer and the reader must keep the same order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import android.os.Parcel
import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities

import kotlin.jvm.JvmField

class ItemPageComboPackArgument : ItemPageArgument {
    constructor(productId: String) : super(productId, null)

    @JvmField
    var viewCode: String? = null

    @JvmField
    var searchProductId: String? = null
    @JvmField
    var flashSaleProduct: ECFlashSaleActivities.Product? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(viewCode)
        dest.writeString(searchProductId)
        // A null flash-sale product is written as a null string.
        dest.writeString(flashSaleProduct?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * super(source) reads productId and coServerName first, and the reads below then match the
     * writes in writeToParcel one for one.
     */
    protected constructor(source : Parcel) : super(source) {
        viewCode = source.readString()
        searchProductId = source.readString()
        flashSaleProduct = GsonDataModel.parse(source.readString(), ECFlashSaleActivities.Product::class.java)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemPageComboPackArgument> {
            override fun createFromParcel(source: Parcel): ItemPageComboPackArgument = ItemPageComboPackArgument(source)
            override fun newArray(size: Int): Array<ItemPageComboPackArgument?> = arrayOfNulls(size)
        }
    }
}
