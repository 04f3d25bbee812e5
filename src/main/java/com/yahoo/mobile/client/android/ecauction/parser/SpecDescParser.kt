/*
 * Declares a single-method functional interface that returns a spec description string.
 */
package com.yahoo.mobile.client.android.ecauction.parser

fun interface SpecDescParser {
    fun parse(): String
}
