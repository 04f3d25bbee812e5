package com.yahoo.mobile.client.android.ecshopping.ui.itempage.usecase

// The message is built but not written anywhere.
internal suspend fun logRelateDataValue(it: Any?) {
    "loadUserRelateData(): $it"
}
