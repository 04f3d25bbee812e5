/*
 * Gson-mapped, Parcelable description of one smart collection theme, made of its title, type,
 * tags, images and colors. Every field is nullable and defaults to null, so any key missing from
 * the JSON leaves its field null.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCSmartCollectionTheme(
    @SerializedName("idx")
    var id: String? = null,
    @SerializedName("tag_title")
    var tagTitle: String? = null,
    @SerializedName("tag_type")
    var tagType: String? = null,
    var tags: String? = null,
    @SerializedName("img_bulletpoint")
    var imageBulletPoint: String? = null,
    @SerializedName("img_cell")
    var imgCell: String? = null,
    @SerializedName("color_background")
    var colorBackground: String? = null,
    @SerializedName("color_text")
    var colorText: String? = null,
    @SerializedName("img_background")
    var imageBackground: String? = null
) : Parcelable
