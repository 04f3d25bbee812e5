/*
 * Pairs a store list with a separately stored totalCount, which need not equal the list's size.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UtherStores(
    val totalCount: Int = 0,
    val stores: List<UtherStore>? = null
): Parcelable
