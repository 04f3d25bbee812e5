package com.yahoo.mobile.client.android.monocle.fragment.utils

import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Supplies a host-defined tag for a search result item, either as an image or as a tag spec.
 * Either may be null when the product gets no such tag.
 */
interface IMNCCustomTagFactory {
    fun createTagWithImage(product: MNCProduct): Drawable?

    fun createTagWithSpec(product: MNCProduct): Tag.Spec?
}
