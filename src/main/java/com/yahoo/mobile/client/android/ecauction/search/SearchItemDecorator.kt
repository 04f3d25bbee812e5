/*
 * Decorates search results with a text promotion tag. The factory from `getCustomTagFactory`
 * checks each product against `SearchAssistant`'s tag configs and builds a filled tag from the
 * first match. It never produces image tags. The class is open for subclassing.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCCustomTagFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

open class SearchItemDecorator(context: Context) : IMNCSearchItemDecorator() {

    private val customTagFactory = object: IMNCCustomTagFactory {
        override fun createTagWithImage(product: MNCProduct): Drawable? = null

        // Configs are tried in order; the first one whose conditions are contained in the
        // product's options wins, and if none match it returns null, so no tag is shown.
        override fun createTagWithSpec(product: MNCProduct): Tag.Spec? {
            return SearchAssistant.getCustomTagConfigs().firstOrNull {
                product.options.contains(it.conditions)
            }?.let { tag ->
                buildCustomTagSpec(context, tag.text)
            }
        }
    }

    override fun getCustomTagFactory(): IMNCCustomTagFactory? {
        return customTagFactory
    }

    /**
     * Builds a filled tag with white text on the promotion background colour, both resolved from
     * the given context on each call.
     */
    private fun buildCustomTagSpec(context: Context, tagText: String): Tag.Spec = Tag.SpecBuilder(context)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(context, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(context, R.color.auc_tag_promotion_bg))
        .setText(tagText)
        .build()
}
