/*
 * Keeps at most one spec-chooser dialog, showing it and forgetting it once dismissed, while the
 * click callbacks do nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import android.app.Dialog
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class ShpDefaultAddToCartSpecChooserListener: ShpAddToCartSpecChooserListener {
    private var bottomSheetDialog: Dialog? = null

    override fun onChooserCreated(bottomSheetDialog: Dialog) {
        // While a dialog is held, a newly passed one is ignored and the held dialog is shown
        // again.
        if (this.bottomSheetDialog == null) {
            this.bottomSheetDialog = bottomSheetDialog
            // 對話框關閉時清除參考
            bottomSheetDialog.setOnDismissListener {
                this.bottomSheetDialog = null
            }
        }
        this.bottomSheetDialog?.show()
    }

    override fun onChooserAddToCartClick(view: ShpAddToCartView?, productId: String, productName: String) {
    }

    override fun onChooserBuyNowClick(view: ShpAddToCartView?, productId: String, productName: String) {
    }

    override fun onChooserClose() {
        bottomSheetDialog?.dismiss()
        // Cleared here too, so a later onChooserCreated accepts a new dialog before the dismiss
        // listener runs.
        bottomSheetDialog = null
    }
}
