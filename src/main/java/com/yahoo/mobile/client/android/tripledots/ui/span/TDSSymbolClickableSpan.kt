/*
 * Styles a text token as a clickable run in the given color, palette blue by default, with no
 * underline. Clicking it shows a toast with the token's text, payload and link.
 */
package com.yahoo.mobile.client.android.tripledots.ui.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSTextToken

/**
 * Clickable span that shows toast when clicked
 *
 */
class TDSSymbolClickableSpan(
    private val token: TDSTextToken,
    @ColorInt private val textColor: Int = color(R.color.tds_palette_symbol_blue)) : ClickableSpan() {

    override fun onClick(widget: View) {
        showToast("clicked on ${token.token} \n payload :  ${token.payload} \n +  link :${token.link}  ")
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // These run after super, which turns on the underline and sets the link color, so these
        // values win.
        ds.isUnderlineText = false
        ds.color = textColor
    }
}
