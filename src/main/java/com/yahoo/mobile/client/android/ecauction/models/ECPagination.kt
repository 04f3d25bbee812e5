/*
 * Parcelable paging info whose offset and total default to null when a response omits them.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECPagination(

    val nextOffset: Int? = null,

    val resultsTotal: Int? = null

) : Parcelable
