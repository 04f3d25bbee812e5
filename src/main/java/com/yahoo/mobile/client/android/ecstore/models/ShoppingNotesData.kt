/*
 * Wraps an optional ShoppingNotes value, which defaults to null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ShoppingNotesData(val shoppingNotes: ShoppingNotes? = null)
