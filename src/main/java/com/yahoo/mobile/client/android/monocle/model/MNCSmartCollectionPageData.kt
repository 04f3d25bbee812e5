/*
 * Parcelable holder for the tags, theme and optional keyword of a smart collection page.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCSmartCollectionPageData(
    val tags: String,
    val theme: String,
    val keyword: String?
) : Parcelable
