/*
 * A Parcelable pair of category title and cid; @Parcelize generates the parceling code.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpSalesChartsCategoriesUIModel(
    val title: String,
    val cid: String
) : Parcelable
