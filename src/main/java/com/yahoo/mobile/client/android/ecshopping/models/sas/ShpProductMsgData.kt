/*
 * Holds a product message with four required strings and nullable image, source and category
 * fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpProductMsgData(
    val messageId: String,
    val message: String,
    val messageTitle: String,
    val url: String,
    val imageUrl: String?,
    val source: String?,
    val lL3: String?,
    val catLv3Id: String?,
    val catLv4Id: String?
) {
    /**
     * True only if message id, message, title and url all contain a non-whitespace character;
     * nullable fields go unchecked.
     */
    fun isValid(): Boolean =
        messageId.isNotBlank() && message.isNotBlank() && messageTitle.isNotBlank() && url.isNotBlank()
}
