/*
 * Parcelable wrapper for an optional list of TDSAutoQna entries, null by default.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSAutoQnas constructor(var qnaList: List<TDSAutoQna>? = null) : Parcelable
