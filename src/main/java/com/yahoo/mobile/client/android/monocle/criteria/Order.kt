/*
 * Sort directions; toString returns value, so string templates produce the raw code.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class Order(override val value: String) : StringValue {
    Asc("asc"),
    Desc("desc"),
    ;

    override fun toString(): String = value
}
