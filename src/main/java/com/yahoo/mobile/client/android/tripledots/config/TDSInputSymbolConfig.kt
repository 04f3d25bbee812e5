/*
 * Pairs a symbol with hint text for the input field, parcelable so it can be passed in a Bundle.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
public data class TDSInputSymbolConfig(
    val symbol: String,
    val hintOnInputField: String = ""
) : Parcelable
