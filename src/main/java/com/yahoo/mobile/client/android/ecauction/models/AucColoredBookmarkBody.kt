/*
 * Wraps a single bookmark so that Gson serializes it under the key colorFlag.
 */
package com.yahoo.mobile.client.android.ecauction.models

import com.google.gson.annotations.SerializedName

class AucColoredBookmarkBody(
    @SerializedName("colorFlag")
    val bookmark: AucColoredBookmark
)
