/*
 * Pairs optional display text with an optional link; both default to null.
 */
package com.yahoo.mobile.client.android.monocle.model

data class MNCSmartSearchAssistPromotion(
    val text: String? = null,
    val link: String? = null
)
