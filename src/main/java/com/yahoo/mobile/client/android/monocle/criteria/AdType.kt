package com.yahoo.mobile.client.android.monocle.criteria

/**
 * Ad types the ad listing API is asked for.
 */
enum class AdType(override val value: String) : StringValue {
    SearchKeyword("search_keyword"),
    ;

    override fun toString(): String = value
}
