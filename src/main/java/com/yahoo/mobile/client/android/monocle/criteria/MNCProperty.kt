/*
 * Enumerates the product sources a search can target, each with its own code. Derived getters map
 * a source to an app-level property, to a separate prism value and to a localized display name.
 * `fromValue` parses a code back into an entry.
 */
package com.yahoo.mobile.client.android.monocle.criteria

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R

enum class MNCProperty(override val value: String) : StringValue {
    Auction("auction"),
    Shopping("shopping"),
    Store("store"),
    OneEc("oneec"),
    Sas("sas"),
    All("all"),
    ;

    /**
     * `Shopping` and `Sas` both map to `MNCAppProperty.Sas`, while `Store`, `OneEc` and `All` map
     * to nothing.
     */
    internal val appProperty: MNCAppProperty?
        get() = when (this) {
            Auction -> MNCAppProperty.Auction
            Shopping, Sas -> MNCAppProperty.Sas
            else -> null
        }

    /**
     * Only `Store` (`"mall"`) and `Sas` (`"shopping"`) differ from their code, so `Shopping` and
     * `Sas` share `"shopping"` here.
     */
    val prismPropertyValue: String
        get() = when (this) {
            Store -> "mall"
            Sas -> "shopping"
            else -> value
        }

    /**
     * Resolved from resources on every access, and only `Auction`, `Sas` and `Store` have a name.
     * `Shopping` returns null.
     */
    internal val propertyName: String?
        get() = when (this) {
            Auction -> string(R.string.ymnc_filter_source_auction)
            Sas -> string(R.string.ymnc_filter_source_shopping)
            Store -> string(R.string.ymnc_filter_source_store)
            else -> null
        }

    override fun toString(): String = value

    companion object {
        @JvmStatic
        fun fromValue(value: String?): MNCProperty? {
            // Matches ignoring case, so `"AUCTION"` gives `Auction`. A null or unknown code
            // returns null.
            return values().find { it.value.equals(value, ignoreCase = true) }
        }
    }
}
