/*
 * Holds extra, loosely typed search criteria in a `Bundle`, made parcelable so the whole set can
 * be passed along intact. Typed `put` overloads write entries, and internal `get` and `keySet`
 * read them back. Any `put` on an existing key overwrites it, whatever the earlier value's type.
 */
package com.yahoo.mobile.client.android.monocle.criteria

import android.os.Bundle
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCExtraCriteria @JvmOverloads constructor(
    private val args: Bundle = Bundle(),
) : Parcelable {
    internal operator fun get(key: String): Any? = args[key]

    internal fun keySet(): Set<String> = args.keySet()

    @JvmOverloads
    fun put(key: String, value: String, option: MNCSetOption = MNCSetOption.Replace) = when (option) {
        MNCSetOption.Replace -> args.putString(key, value)
        MNCSetOption.Merge -> args.putParcelable(key, MNCFieldValue(value, option))
        else -> Unit
    }

    fun put(key: String, value: Int) = args.putInt(key, value)

    fun put(key: String, value: Boolean) = args.putBoolean(key, value)

    fun put(key: String, value: Long) = args.putLong(key, value)

    fun put(key: String, value: Parcelable) = args.putParcelable(key, value)
}
