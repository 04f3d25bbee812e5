/*
 * Wraps the advertisement list that Gson reads from the JSON "result" key; when built in Kotlin
 * without arguments, the list is empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ECAdvertisements(@SerializedName("result") var advertisements: List<ECAdvertisement> = emptyList())
