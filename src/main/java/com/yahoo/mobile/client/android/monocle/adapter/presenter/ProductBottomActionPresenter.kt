/*
 * Applies a ProductBottomActionPresentSpec to an item view. The two Placeholders take the spec's
 * slot view IDs, and each optional button's visibility follows its matching spec flag. The holder
 * overload only forwards the holder's views, so both overloads behave the same.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View

import androidx.constraintlayout.widget.Placeholder
import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductBottomActionPresenter(private val spec: ProductBottomActionPresentSpec) {
    fun bindTo(holder: MNCItemViewHolder) = bindTo(
        bottomRightAction = holder.bottomRightAction,
        bottomCenterAction = holder.bottomCenterAction,
        similarButton = holder.similarButton,
        likeButton = holder.likeButton,
        sourceButton = holder.sourceButton,
        moreButton = holder.moreButton,
        addToCartButton = holder.addToCartButton,
        bottomRightButton = holder.bottomRightButton
    )

    /**
     * The placeholders are required because slot content is always set. Any button passed as null
     * is skipped and keeps whatever visibility it already had.
     */
    fun bindTo(
        bottomRightAction: Placeholder, // Must have
        bottomCenterAction: Placeholder, // Must have
        similarButton: View? = null,
        likeButton: View? = null,
        sourceButton: View? = null,
        moreButton: View? = null,
        addToCartButton: View? = null,
        bottomRightButton: View? = null
    ) {
        bottomRightAction.run {
            setContentId(spec.bottomRightAction)
            // The content description becomes the slot's resource ID written as a decimal string,
            // not a readable label.
            contentDescription = spec.bottomRightAction.toString()
        }

        bottomCenterAction.run {
            setContentId(spec.bottomCenterAction)
        }

        similarButton?.run {
            isVisible = spec.showSimilarButton
        }
        likeButton?.run {
            isVisible = spec.showLikeButton
        }
        sourceButton?.run {
            isVisible = spec.showSourceButton
        }
        moreButton?.run {
            isVisible = spec.showMoreButton
        }
        addToCartButton?.run {
            isVisible = spec.showAddToCartButton
        }

        bottomRightButton?.run {
            // The && short-circuits, so the custom view is bound only when showBottomRightView is
            // true. The inner block always yields true, so visibility equals that flag. If product
            // or factory is null, binding is skipped but the view is still shown.
            isVisible = spec.showBottomRightView && run {
                val factory = spec.bottomRightViewFactory
                val product = spec.product
                if (product != null && factory != null) {
                    // Here this is the bottomRightButton view, because the inner run has no
                    // receiver of its own.
                    factory.bindView(this, product)
                }
                true
            }
        }
    }
}
