/*
 * Turns a TagSpec into a built Tag spec and assigns it to a Tag view, passing to the builder only
 * the fields that are non-null and leaving the rest unset.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.mango.Tag

class ProductTagPresenter(
    val tagSpec: TagSpec
) {

    fun bindTo(tagView: Tag) {
        tagView.spec = Tag.SpecBuilder(tagView.context).apply {
            tagSpec.style?.let {
                setStyle(it)
            }

            tagSpec.filledColor?.let {
                setFilledColor(it)
            }

            tagSpec.drawableId?.let {
                setTagDrawableId(it)
            }

            tagSpec.textColor?.let {
                setTextColor(it)
            }

            tagSpec.text?.let {
                setText(it)
            }
        }.build()
    }
}
