/*
 * Adds an optional promotion tag to search result items. getCustomTagFactory hands out a factory
 * whose createTagWithSpec checks a product's options against the tag configs from
 * AucSearchAssistant and, on a match, builds a filled tag from that config's text.
 * createTagWithImage returns null, so no image tag is produced here.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCCustomTagFactory
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

@StabilityInferred(parameters = 0)
open class AucSearchItemDecorator(context: Context) : IMNCSearchItemDecorator() {

    override fun getCustomTagFactory(): IMNCCustomTagFactory? = tagFactory

    private val tagFactory: IMNCCustomTagFactory = object: IMNCCustomTagFactory {
        override fun createTagWithSpec(product: MNCProduct): Tag.Spec? {
            val options = product.options
            // The first config whose conditions are contained in the product's options wins, so
            // the config order decides which tag shows when several match; with no match the
            // product gets no tag.
            val config = AucSearchAssistant.getCustomTagConfigs().firstOrNull { config ->
                options.contains(config.conditions)
            } ?: return null
            return buildCustomTagSpec(context, config.text)
        }

        override fun createTagWithImage(product: MNCProduct): Drawable? {
            return null
        }
    }

    /**
     * Builds a filled tag with white text on the promotion background colour, using the caller's
     * context to resolve both colours.
     */
    private fun buildCustomTagSpec(context: Context, tagText: String): Tag.Spec {
        return Tag.SpecBuilder(context)
            .setStyle(Tag.TagStyle.STYLE_FILLED)
            .setTextColor(ContextCompat.getColor(context, R.color.auc_white))
            .setFilledColor(
                ContextCompat.getColor(
                    context,
                    R.color.auc_tag_promotion_bg
                )
            )
            .setText(tagText)
            .build()
    }
}
