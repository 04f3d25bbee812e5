/*
 * Immutable ongoing promotion code; its text fields default to null and both times default to 0.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

class ShpStoreOngoingPromotionCode(
    val title: String? = null,
    val type: String? = null,
    val id: String? = null,
    val description: String? = null,
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    val link: String? = null
)
