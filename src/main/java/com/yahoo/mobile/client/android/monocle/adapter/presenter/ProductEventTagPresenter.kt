/*
 * Shows the event tag when the spec has a style, passing the styling to ProductTagPresenter.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.mango.Tag

class ProductEventTagPresenter(private val spec: ProductEventTagPresentSpec) {
    fun bindTo(tag: Tag) {
        var visible = false
        val tagSpec = spec.tagSpec
        if (tagSpec != null) {
            visible = true
            val tagPresenter = ProductTagPresenter(tagSpec)
            tagPresenter.bindTo(tag)
        }

        // Set on both paths, so a tag left visible by an earlier bind is hidden when the spec has
        // none.
        tag.isVisible = visible
    }
}
