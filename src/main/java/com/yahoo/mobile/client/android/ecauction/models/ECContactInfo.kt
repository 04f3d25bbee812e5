/*
 * Holds mutable, nullable email, phone and WhatsApp fields, parcelled through the generated
 * Parcelable implementation.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECContactInfo(
    var email: String? = null,
    var phone: String? = null,
    var whatsApp: String? = null
) : Parcelable
