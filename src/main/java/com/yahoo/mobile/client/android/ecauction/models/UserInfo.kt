/*
 * Parcelable user profile in which every field defaults to null, so partly filled instances can be
 * built and passed between Android components; only ecid can be reassigned after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class UserInfo constructor(
    val age: String? = null,
    val avatar: String? = null,
    val contactEmail: String? = null,
    val nickname: String? = null,
    val tos: Tos? = null,
    var ecid: String? = null
) : Parcelable
