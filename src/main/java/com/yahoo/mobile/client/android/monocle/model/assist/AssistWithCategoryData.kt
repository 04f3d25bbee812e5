/*
 * Gson fills searchAssistWithCategory from the getSearchAssistV2 field, and @Keep stops code
 * shrinking from stripping the class.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AssistWithCategoryData(
    @field:SerializedName("getSearchAssistV2")
    var searchAssistWithCategory: AssistResultSet? = null
)
