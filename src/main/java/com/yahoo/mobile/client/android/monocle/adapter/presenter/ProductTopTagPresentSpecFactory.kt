package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isLowPrice
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * The tag shown on top of the product image.
 */
data class ProductTopTagPresentSpec(
    val tagSpec: TagSpec
)

/**
 * A product in a low-price event gets the low-price tag on its image; other products get none.
 */
class ProductTopTagPresentSpecFactory(
    private val property: MNCAppProperty
) {

    fun create(conditionData: MNCSearchConditionData, product: MNCProduct): ProductTopTagPresentSpec? {
        if (!product.isLowPrice()) return null
        return ProductTopTagPresentSpec(
            TagSpec(
                style = Tag.TagStyle.STYLE_FILLED.value,
                text = string(R.string.ymnc_search_tag_low_price)
            )
        )
    }
}

/**
 * Shows the top tag; the caller leaves the tag view alone when there is no spec.
 */
class ProductTopTagPresenter(private val spec: ProductTopTagPresentSpec) {

    fun bindTo(tagView: Tag?) {
        tagView ?: return
        ProductTagPresenter(spec.tagSpec).bindTo(tagView)
        tagView.visibility = android.view.View.VISIBLE
    }
}
