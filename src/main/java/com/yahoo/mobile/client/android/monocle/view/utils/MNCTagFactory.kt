package com.yahoo.mobile.client.android.monocle.view.utils

import android.content.Context
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagPresenter
import com.yahoo.mobile.client.android.monocle.adapter.presenter.ProductTagSpecFactory
import com.yahoo.mobile.client.android.monocle.adapter.presenter.TagSpecFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily

/**
 * Makes the tag views of a product for pages outside the search result list. The context must
 * carry the monocle theme, whose tag family gives the tag styles.
 */
class MNCTagFactory(
    private val context: Context,
    private val property: MNCAppProperty
) {

    private val tagSpecFactory by lazy { ProductTagSpecFactory(TagSpecFactory(MonocleTagFamily(context))) }

    /**
     * One new tag view per tag spec of the product, in display order.
     */
    fun createTags(product: MNCProduct): List<Tag> {
        return tagSpecFactory.create(property, product).map { tagSpec ->
            Tag(context).also { ProductTagPresenter(tagSpec).bindTo(it) }
        }
    }
}
