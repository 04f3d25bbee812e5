/*
 * Extension functions that restyle a CapsuleButton into fixed presets. Each sets the label from a
 * string resource and passes updateConfig a CapsuleButton.Config that pairs a style with a size.
 * The cart, buy-now and submit presets differ only in label and fill color, and all use the LARGE
 * size. The add-on toggle uses the SMALL size and also sets the text color, a leading icon and the
 * icon's tint, choosing a filled or a hollow look from its flag.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.res.ColorStateList
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Filled LARGE button in sto_blue with sto_fuji_btn_text for the text color.
 */
fun CapsuleButton.showAsAddToCartButton() {
    text = string(R.string.sto_product_item_add_to_shoppingcart)
    updateConfig(
        CapsuleButton.Config(
            CapsuleButton.Style.FILL(
                color(R.color.sto_fuji_btn_text),
                color(R.color.sto_blue)
            ),
            size = CapsuleButton.Size.LARGE()
        )
    )
}

/**
 * Same shape as the add-to-cart preset, but filled with sto_mk_orange so the two can sit side by
 * side and still be told apart.
 */
fun CapsuleButton.showAsBuyNowButton() {
    text = string(R.string.sto_product_item_purchase_now)
    updateConfig(
        CapsuleButton.Config(
            CapsuleButton.Style.FILL(
                color(R.color.sto_fuji_btn_text),
                color(R.color.sto_mk_orange)
            ),
            size = CapsuleButton.Size.LARGE()
        )
    )
}

/**
 * Can be called again with the opposite flag to flip the same button between states, because each
 * branch sets the text color, icon, tint and config anew.
 */
fun CapsuleButton.showAsAddonToggleButton(isSelected: Boolean) {
    text = string(R.string.sto_addon_button)
    // Selected state: white text and a check icon on a sto_blue fill.
    if (isSelected) {
        setTextColor(color(R.color.ecsuper_fuji_white))
        setCompoundDrawablesWithIntrinsicBounds(
            drawable(R.drawable.sto_ic_addon_checked),
            null,
            null,
            null
        )
        // Icon padding and tint are set in both branches, so a button flipped from the other state
        // does not keep the old tint.
        compoundDrawablePadding = 6.dpInt
        supportCompoundDrawablesTintList = ColorStateList.valueOf(color(R.color.ecsuper_fuji_white))
        updateConfig(
            CapsuleButton.Config(
                CapsuleButton.Style.FILL(
                    color(R.color.ecsuper_fuji_white),
                    color(R.color.sto_blue)
                ),
                size = CapsuleButton.Size.SMALL()
            )
        )
    } else {
        // Unselected state: a plus icon tinted sto_blue, with ecsuper_str_text for the label.
        setTextColor(color(R.color.ecsuper_str_text))
        setCompoundDrawablesWithIntrinsicBounds(
            drawable(R.drawable.sto_ic_addon_plus),
            null,
            null,
            null
        )
        compoundDrawablePadding = 6.dpInt
        supportCompoundDrawablesTintList = ColorStateList.valueOf(color(R.color.sto_blue))
        // HOLLOW takes the same two-color arguments as FILL; here they are the text color and
        // sto_blue.
        updateConfig(
            CapsuleButton.Config(
                CapsuleButton.Style.HOLLOW(
                    color(R.color.ecsuper_str_text),
                    color(R.color.sto_blue)
                ),
                size = CapsuleButton.Size.SMALL()
            )
        )
    }
}

/**
 * Same look as add-to-cart, labelled with sto_submit.
 */
fun CapsuleButton.showAsSubmitButton() {
    text = string(R.string.sto_submit)
    updateConfig(
        CapsuleButton.Config(
            CapsuleButton.Style.FILL(
                color(R.color.sto_fuji_btn_text),
                color(R.color.sto_blue)
            ),
            size = CapsuleButton.Size.LARGE()
        )
    )
}
