/*
 * Carries a product id and an optional server name into the item page as a Parcelable. Subclasses
 * extend the parcel by calling super.writeToParcel first and chaining to the protected Parcel
 * constructor, so the two base strings always come first in the parcel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

open class ItemPageArgument(@JvmField val productId: String, @JvmField var coServerName: String ? = null): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(coServerName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, and a null productId comes back as
     * an empty string.
     */
    protected constructor(source : Parcel) : this(source.readString() ?: "", source.readString())

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemPageArgument> {
            override fun createFromParcel(source: Parcel): ItemPageArgument = ItemPageArgument(source)
            override fun newArray(size: Int): Array<ItemPageArgument?> = arrayOfNulls(size)
        }
    }
}
