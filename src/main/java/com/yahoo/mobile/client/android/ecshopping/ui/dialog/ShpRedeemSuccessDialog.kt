/*
 * Shows a one-off Material dialog for a successful redemption, inflating a fresh layout on each
 * show call. It is a plain class rather than a fragment. The coupon title is always set. The
 * coupon card is filled from the coupon or hidden when there is none. The "go shopping" button
 * passes the same coupon to the caller's callback and then dismisses. The cancel button runs
 * onDismiss and then dismisses. Outside touches and back presses cancel the dialog through the
 * builder's listeners.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class ShpRedeemSuccessDialog {
    /**
     * Binds clicks and text on the inflated view. The lambdas it receives already include closing
     * the dialog, so this method only forwards to them.
     */
    private fun retrieveViews(
        dialogView: View,
        couponTitle: String,
        coupon: ShpCoupon?,
        onOkayButtonClicked: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
    ) {
        val couponCardView = dialogView.findViewById<MaterialCardView>(R.id.shp_redeem_success_coupon_cardView)
        val couponImageView = dialogView.findViewById<ECSuperImageView>(R.id.shp_redeem_success_coupon_image)
        val couponTitleView = dialogView.findViewById<TextView>(R.id.shp_redeem_success_coupon_title)
        val couponContentView = dialogView.findViewById<TextView>(R.id.shp_redeem_success_coupon_content)
        val goShoppingButton = dialogView.findViewById<MaterialButton>(R.id.shp_redeem_success_dialog_go_shopping)
        val cancelButton = dialogView.findViewById<TextView>(R.id.shp_redeem_success_dialog_cancel)

        goShoppingButton.setOnClickListener { onOkayButtonClicked?.invoke() }
        cancelButton.setOnClickListener { onDismiss?.invoke() }

        couponTitleView.text = couponTitle

        // With no coupon, the whole card is hidden and the image and content are left unset, but
        // the title above is still shown.
        if (coupon == null) {
            couponCardView.visibility = View.GONE
            return
        }

        couponImageView.load(coupon.firstImageUrl)
        // A null price becomes an empty string.
        couponContentView.text = coupon.priceText ?: ""
    }

    fun show(
        context: Context,
        couponTitle: String,
        coupon: ShpCoupon?,
        onOkayButtonClicked: ((ShpCoupon?) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
    ) {
        val builder = MaterialAlertDialogBuilder(context)
        // Inflated with a null parent because the dialog supplies its own container through
        // setView.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.shp_redeem_success_dialog, null)

        builder.setView(dialogView)
        builder.setCancelable(true)

        builder.setOnDismissListener { onDismiss?.invoke() }
        builder.setOnCancelListener { onDismiss?.invoke() }

        // The dialog is created before the views are bound so the click lambdas below can capture
        // it and dismiss it.
        val dialog = builder.create().apply { setCanceledOnTouchOutside(true) }
        // Each button first runs the caller's callback and then dismisses. The okay callback
        // receives the coupon given to show, which may be null.
        retrieveViews(
            dialogView = dialogView,
            couponTitle = couponTitle,
            coupon = coupon,
            onOkayButtonClicked = {
                onOkayButtonClicked?.invoke(coupon)
                dialog.dismiss()
            },
            onDismiss = {
                onDismiss?.invoke()
                dialog.dismiss()
            }
        )

        dialog.show()
    }
}
