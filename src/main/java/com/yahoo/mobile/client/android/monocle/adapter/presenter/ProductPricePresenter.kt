/*
 * Binds a price spec onto a required price view plus optional second-price, hint and discount tag
 * views, skipping each optional view that is null so callers pass only the views their layout has.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.graphics.Paint
import android.widget.TextView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.mango.Tag

internal class ProductPricePresenter(
    private val priceSpec: ProductPricePresentSpec
) {

    fun bindTo(
        priceView1: TextView,
        priceView2: TextView? = null,
        priceHintView: TextView? = null,
        discountTag: Tag? = null
    ) {
        priceSpec.apply {
            val price1 = priceSpec.price1
            val price2 = priceSpec.price2
            val priceHint = priceSpec.priceHint
            val discountTagSpec = priceSpec.discountTagSpec

            priceView1.text = price1

            priceView2?.let { view ->
                view.text = price2
                // Prices of 10 or more characters are hidden
                view.isVisible = price2 == null || price2.length < 10

                // Only the strike-through bit is flipped, keeping the other paint flags; clearing
                // it in the else branch undoes strike-through set by an earlier bind on the same
                // view.
                view.paintFlags = if (strikePrice2) {
                    view.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
                } else {
                    view.paintFlags.and(Paint.STRIKE_THRU_TEXT_FLAG.inv())
                }
            }

            priceHintView?.apply {
                text = priceHint
                // Hidden for both null and empty hint text.
                isVisible = !priceHint.isNullOrEmpty()
            }

            discountTag?.apply {
                // With a discountTagSpec, each non-null field overrides the builder's default and
                // the built spec is applied; without one the tag is hidden and its existing spec
                // is left as is.
                val shouldShowDiscountTag = discountTagSpec?.let {
                    val specBuilder = Tag.SpecBuilder(context)

                    discountTagSpec.style?.let { style -> specBuilder.setStyle(style) }
                    discountTagSpec.filledColor?.let { filledColor -> specBuilder.setFilledColor(filledColor) }
                    discountTagSpec.drawableId?.let { drawableId -> specBuilder.setTagDrawableId(drawableId) }
                    discountTagSpec.textColor?.let { textColor -> specBuilder.setTextColor(textColor) }
                    discountTagSpec.text?.let { text -> specBuilder.setText(text) }

                    setSpec(specBuilder.build())
                    return@let true
                } ?: false
                isVisible = shouldShowDiscountTag
            }
        }
    }
}
