package com.yahoo.mobile.client.android.ecauction.composable

/**
 * Keeps only the digits of an input, e.g. "1,2a3" becomes "123"; used on numeric text fields.
 */
fun numericTransformation(text: String): String = text.filter { it.isDigit() }
