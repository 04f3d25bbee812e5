package com.yahoo.mobile.client.android.libs.ecmix.collection

/**
 * An entry of a collection: [id] keys it in [CollectionManager], [data] is the property's own
 * object for it (for example a product id or a seller).
 */
data class CollectionItem(
    val id: String,
    val data: Any?
)
