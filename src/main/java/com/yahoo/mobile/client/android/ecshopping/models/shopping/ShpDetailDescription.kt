package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * Any one non-empty text counts as content.
 */
class ShpDetailDescription {
    var longDescription: String? = null

    var specifics: String? = null

    var warranty: String? = null

    val isAvailable: Boolean
        get() = !longDescription.isNullOrEmpty()
                || !specifics.isNullOrEmpty()
                || !warranty.isNullOrEmpty()
}
