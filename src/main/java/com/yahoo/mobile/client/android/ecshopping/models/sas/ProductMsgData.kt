/*
 * Holds one product message and its link, with a validity check over the required strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class ProductMsgData(
        @JvmField val messageId: String,
        @JvmField val message: String,
        @JvmField val messageTitle: String,
        @JvmField val url: String,
        @JvmField val imageUrl: String?,
        @JvmField val source: String?,
        @JvmField val lL3: String?,
        @JvmField val catLv3Id: String?,
        @JvmField val catLv4Id: String?
) {
    /**
     * True only when all four non-null strings contain a non-whitespace character; the nullable
     * fields are not checked.
     */
    val isValid: Boolean
        get() = messageId.isNotBlank() && message.isNotBlank()
                && messageTitle.isNotBlank() && url.isNotBlank()
}
