package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.graphics.drawable.Drawable

import com.yahoo.mobile.client.android.libs.mango.Tag

/**
 * container to preserve the spec to present list of tags
 */
data class ProductTagListPresentSpec(
    val tagSpecList: List<TagSpec>,
    val customTagDrawable: Drawable?,
    val customTagSpec: Tag.Spec?
)
