/*
 * Tells whether a string consists solely of '0' characters.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import kotlin.text.Regex

private val ALL_ZERO_REGEX = Regex("^0+\$")

fun String.isAllZeroText() : Boolean {
    return ALL_ZERO_REGEX.matches(this)
}
