/*
 * Maps a product footer action to a CapsuleButton config. Every config gets a large size with zero
 * horizontal padding and the caller's radius; only the style varies by action. Add-to-cart is
 * hollow, bid uses an orange fill read from a style resource, the listed purchase actions use the
 * default fill, and any other action throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView.FooterButtonAction
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton.Radius
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton.Size
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton.Style
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * Mapping product footer button actions to capsule button configs.
 */
@Throws(IllegalArgumentException::class)
fun getCapsuleButtonConfig(
    footerButtonAction: FooterButtonAction,
    radius: Radius
): CapsuleButton.Config = CapsuleButton.Config().apply {
    size = Size.LARGE().apply {
        paddingStart = 0
        paddingEnd = 0
    }
    this.radius = radius
    style = when (footerButtonAction) {
        FooterButtonAction.ADD_TO_CART -> Style.HOLLOW()
        FooterButtonAction.BID -> {
            // The fill color comes from the orange capsule style's mangoCapsuleFillColor
            // attribute. If the style does not set it, auc_capsule_button_orange is used. The
            // typed array is recycled before the style is returned.
            val ta = ContextRegistry.getApplicationContext().obtainStyledAttributes(
                /* resid = */ R.style.Widget_Mango_CapsuleButton_Orange,
                /* attrs = */ com.yahoo.mobile.client.android.libs.mango.capsule
                    .R.styleable.CapsuleButton
            )
            val color = Style.FILL(
                fillColor = ta.getColor(
                    com.yahoo.mobile.client.android.libs.mango.capsule.R.styleable
                        .CapsuleButton_mangoCapsuleFillColor,
                    /* defValue = */ color(R.color.auc_capsule_button_orange)
                )
            )
            ta.recycle()
            color
        }
        // Six actions share the default filled style. An action missing from this list reaches the
        // else branch and throws.
        FooterButtonAction.BUY_NOW,
        FooterButtonAction.BID_IMMEDIATE,
        FooterButtonAction.CHECKOUT,
        FooterButtonAction.PAYMENT,
        FooterButtonAction.CHECK_ORDER,
        FooterButtonAction.BID_END -> Style.FILL()
        else -> throw IllegalArgumentException("Undefined config or not a CapsuleButton!")
    }
}
