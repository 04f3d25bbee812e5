/*
 * Maps the numeric-string link codes from CMS to enum constants. Gson matches each code through
 * @SerializedName, getReadableName gives a lowercase label, and toString returns the raw code.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.google.gson.annotations.SerializedName

/**
 * Represent the link type from CMS.
 *
 * @property value value representation
 */
enum class ShpCmsLinkType(val value: String) {
    @SerializedName("0")
    Deals("0"),

    @SerializedName("1")
    MIP("1"),

    @SerializedName("2")
    NSM("2"),

    @SerializedName("3")
    ItemPage("3"),

    @SerializedName("4")
    Category("4"),

    @SerializedName("5")
    Keyword("5"),

    @SerializedName("6")
    Flagship("6"),

    @SerializedName("7")
    WebPage("7"),

    @SerializedName("8")
    OrderStatus("8"),

    @SerializedName("9")
    Cart("9"),

    @SerializedName("10")
    Track("10");

    /**
     * The when is exhaustive over every constant, so a newly added constant will not compile until
     * it gets a label here.
     */
    fun getReadableName(): String {
        return when (this) {
            Deals -> "deals"
            MIP -> "mip"
            NSM -> "nsm"
            ItemPage -> "item"
            Category -> "category"
            Keyword -> "keyword"
            Flagship -> "flagship"
            WebPage -> "web"
            OrderStatus -> "order_status"
            Cart -> "cart"
            Track -> "track"
        }
    }

    /**
     * Returns the numeric code rather than the constant name, e.g. Track gives "10".
     */
    override fun toString(): String {
        return value
    }
}
