/*
 * Immutable Parcelable seller profile whose fields all default to null, so any subset of them can
 * be built or deserialized.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Keep guards the class and its members against removal or renaming by code shrinking.
 */
@Keep
@Parcelize
data class ECSeller(
    val id: String? = null,
    val title: String? = null,
    val ratingAvg: Int? = null,
    val ratingCount: Int? = null,
    val productCount: Int? = null,
    val rating: Int? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val storeName: String? = null,
    val lastCommentTime: String? = null,
    val url: String? = null,
    val logoUrl: String? = null,
    val screenName: String? = null,
) : Parcelable
