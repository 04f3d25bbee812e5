package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Data model for address conversion
 * @param city - Name of City
 * @param area - Name of area
 * @param address - address in details
 */
@Keep
@Parcelize
data class AddressDetail(
        val city: String? = null,
        val area: String? = null,
        val address: String? = null
) : Parcelable
