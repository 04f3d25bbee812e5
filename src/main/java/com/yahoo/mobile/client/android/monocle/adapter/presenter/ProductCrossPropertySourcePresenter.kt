/*
 * Sets the center-right placeholder's content, then toggles the source view and fills its text.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductCrossPropertySourcePresenter(private val spec: ProductCrossPropertySourcePresentSpec) {
    fun bindTo(holder: MNCItemViewHolder) {
        with(holder.centerRightInfo) {
            setContentId(spec.centerRightInfo)
        }

        // If the holder has no source view, only the placeholder is set.
        holder.crossPropertySource?.run {
            isVisible = spec.showSource
            text = spec.text
        }
    }
}
