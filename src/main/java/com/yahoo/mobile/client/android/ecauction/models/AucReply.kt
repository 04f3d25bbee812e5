/*
 * Content and creation time, both nullable strings, with data-class equality and Parcelize
 * support.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucReply(
    val content: String? = null,
    val createDateTime: String? = null
) : Parcelable
