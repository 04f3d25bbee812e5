package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

/**
 * Accepts any value, including null, which is only interpolated into a string.
 */
private suspend fun logRelateDataValue(value: Any?) {
    // The message is built but not written anywhere
    "loadUserRelateData(): $value"
}
