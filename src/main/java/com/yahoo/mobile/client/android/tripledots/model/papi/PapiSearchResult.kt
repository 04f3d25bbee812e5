/*
 * Parcelable holder of a replaceable list of hit messages; @Parcelize generates the parceling
 * code.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PapiSearchResult(var hitMessagesPerType: List<PapiHitMessage>) : Parcelable
