/*
 * Binds the count text to the holder. If the bottom right action is not visible, it moves the
 * text's end constraint to the right margin guideline.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

class ProductBidCountPresenter(private val spec: ProductBidCountPresentSpec) {

    fun bindTo(holder: MNCItemViewHolder) {
        holder.bidCount?.also { textView ->
            val hasText = spec.text?.also { textView.text = it }?.let { true } ?: false

            textView.visibility = if (hasText) View.VISIBLE else View.GONE

            // The action's view id is parsed from its content description. A missing or
            // non-numeric value gives NO_ID, so findViewById returns null and the guideline
            // constraint applies.
            val rightActionId = holder.bottomRightAction.contentDescription?.toString()?.toIntOrNull() ?: View.NO_ID

            val rightAction = holder.itemView.findViewById<View>(rightActionId)

            ConstraintSet().also { cs ->
                cs.clone(holder.container)
                if (rightAction?.visibility != View.VISIBLE) {
                    cs.connect(textView.id, ConstraintSet.END, R.id.guideline_margin_right, ConstraintSet.START)
                }
                cs.applyTo(holder.container)
            }
        }
    }
}
