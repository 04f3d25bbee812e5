/*
 * Defines the card views that both the general and the shipping card contracts inherit, so shared
 * code can fill the date, description, buttons and tag through either.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag

interface MetroExpressCardBasicViewHolder {
    val dateTv: TextView
    val descriptionTv: TextView
    val dialSellerCapsuleButton: AucCapsuleButton
    val chatCapsuleButton: AucCapsuleButton
    val shippingDetailContainer: LinearLayout
    val tag: Tag
}
