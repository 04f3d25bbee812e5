package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.os.Parcelable

import androidx.annotation.Keep

import com.yahoo.mobile.client.android.monocle.model.MNCBestSellingRanking
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import kotlinx.parcelize.Parcelize

/**
 * Best selling products of one ranking.
 * @param ranking: ranking number
 * @param title: ranking's title
 * @param keyword: ranking's keyword
 * @param data: raw ranking data
 * @param products: product list of the ranking
 */
@Keep
@Parcelize
data class BestSellingProductUiModel(
    val ranking: Int,
    val title: String,
    val keyword: String? = null,
    val data: MNCBestSellingRanking? = null,
    val products: List<MNCProduct>? = null
) : Parcelable {
    /**
     * Valid only with a non-blank title and a ranking of 1 or more; keyword, data and products may
     * stay null.
     */
    fun isValid(): Boolean {
        return title.isNotBlank() && ranking > 0
    }
}
