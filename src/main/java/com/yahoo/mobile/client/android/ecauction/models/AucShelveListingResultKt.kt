@file:JvmName("AucShelveListingResultKt")

package com.yahoo.mobile.client.android.ecauction.models

// A 204 (No Content) response code means the request succeeded.
fun AucShelveListingResult.isSuccessful(): Boolean {
    // Any other code, including 200, is treated as not successful.
    return code == 204
}
