/*
 * Mutable outcome of a collection update, defaulting to false, null and 0 until filled.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageAddToProductCollectionResult {

    var isOK: Boolean = false
    var displayMessage: String? = null
    var originalResult: String? = null
    var displayDuration: Int = 0
    var toastStyle: Int = 0
}
