package com.yahoo.mobile.client.android.monocle.criteria

/**
 * A criteria constant that is sent to the search API as its raw string value.
 */
interface StringValue {
    val value: String
}
