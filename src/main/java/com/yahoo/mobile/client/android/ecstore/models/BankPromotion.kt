/*
 * One bank promotion's title, text, image URL and link, all nullable.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class BankPromotion(
    val title: String? = null,
    val content: String? = null,
    val imgUrl: String? = null,
    val link: String? = null
)
