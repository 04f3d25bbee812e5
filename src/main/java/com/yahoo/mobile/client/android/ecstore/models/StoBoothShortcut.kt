/*
 * Plain holder of a store's ID, its name and an average rating kept as a string.
 */
package com.yahoo.mobile.client.android.ecstore.models

class StoBoothShortcut(
    val storeId: String,
    val storeName: String,
    val ratingAvg: String
)
