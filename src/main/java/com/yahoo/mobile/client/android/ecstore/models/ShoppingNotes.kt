/*
 * Holds an optional list of shopping notes, null when none are given.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ShoppingNotes(val shoppingNote: List<ShoppingNote>? = null)
