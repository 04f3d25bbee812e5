/*
 * Pairs a nullable user id and group key; equality compares both.
 */
package com.yahoo.mobile.client.android.ecauction.util

internal data class SortedKey(val userId: String?, val groupKey: Int?)
