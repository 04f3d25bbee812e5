/*
 * Fills a FlexboxLayout with views described by a ProductTagListPresentSpec. The custom image goes
 * first, then the custom tag, then one Tag per entry of the standard list, each styled by
 * ProductTagPresenter.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.libs.mango.Tag

class ProductTagListPresenter(
    private val spec: ProductTagListPresentSpec,
) {

    fun bindTo(flexbox: FlexboxLayout) {
        // Clearing first keeps a reused layout from stacking the previous product's tags.
        flexbox.removeAllViews()

        spec.customTagDrawable?.let {
            val imageView = ImageView(flexbox.context)
            imageView.setImageDrawable(it)
            flexbox.addView(imageView)
        }

        spec.customTagSpec?.let {
            val tagView = Tag(flexbox.context)
            tagView.spec = it
            flexbox.addView(tagView)
        }

        spec.tagSpecList.map {
            val tagView = Tag(flexbox.context)
            ProductTagPresenter(it).bindTo(tagView)
            flexbox.addView(tagView)
        }
    }
}
