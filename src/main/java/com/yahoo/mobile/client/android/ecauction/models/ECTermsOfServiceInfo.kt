/*
 * Holds nullable terms-of-service timestamp, status and version strings as a Parcelable for
 * passing between components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECTermsOfServiceInfo(
    var timeStamp: String? = null,
    var status: String? = null,
    var version: String? = null
) : Parcelable
