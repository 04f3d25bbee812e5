package com.yahoo.mobile.client.android.libs.ecmix.utils

/**
 * Execute a function [block] when the price string is a valid number or range.
 */
fun String?.checkValidPriceOrRange(block: (String) -> Unit) {
    // A plain number wins; a range is only checked when the whole string does not parse as a
    // number.
    val price = this.price()
    when {
        price != null -> block(price)
        // A range is passed to the block as given, without reformatting.
        this != null && isPriceRange(this) -> block(this)
    }
}

private fun isPriceRange(price: String): Boolean {
    // Each side must start with "$" and parse as a plain number, so "$10-$20" passes but
    // "$1,000-$2,000" fails on the commas.
    return price.split("-").let { range ->
        range.size == 2 && range.all { it.isPriceString() }
    }
}

private fun String.isPriceString(): Boolean {
    return startsWith("$") && substring(1).price() != null
}

/**
 * Strip the thousands separators and the dollar sign from the price string.
 */
fun String?.originalPrice(): String? {
    // Replaces every occurrence, for example "$1,234.5" becomes "1234.5".
    return this?.replace(",".toRegex(), "")
        ?.replace("\\$".toRegex(), "")
}

/**
 * Format price as currency string to print out to users.
 *
 * @param this The number string.
 * @see Double.price
 */
fun String?.price(): String? {
    return this?.toDoubleOrNull()?.price()
}

/**
 * Format price as currency string to print out to users.
 *
 * @param this The number.
 * @see Double.price
 */
fun Int?.price(): String? {
    return this?.toDouble()?.price()
}

/**
 * Format price as currency string to print out to users.
 *
 * @param this The number.
 * @see Double.price
 */
fun Double?.price(): String? {
    // An empty formatted string gives null rather than a bare "$".
    return this
        ?.numberStringWithComma()
        ?.takeIf { it.isNotEmpty() }
        ?.let {
            "$$it"
        }
}
