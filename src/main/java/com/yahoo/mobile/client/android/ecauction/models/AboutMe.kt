/*
 * Gson model that maps the JSON key aboutme onto a nullable description.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AboutMe(
        @SerializedName("aboutme")
        val description: String? = null)
