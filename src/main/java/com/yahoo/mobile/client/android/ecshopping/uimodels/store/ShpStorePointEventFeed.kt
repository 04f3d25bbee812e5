/*
 * Read-only data a store point event row is shown from; update time is relative to a caller-given
 * current time.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels.store

interface ShpStorePointEventFeed {
    fun getStoreName(): String?
    fun getStoreIconUrl(): String?
    fun getStoreAvgRating(): String?
    fun getEventTitle(): String?
    fun getEventDuration(): String?
    fun isRaiseMoneyEvent(): Boolean
    fun getEventRule(): Int
    fun getRelativeUpdateTime(nowInMillis: Long): String?
}
