/*
 * Binds the general card contract to a concrete view, resolving each member by resource id from
 * the wrapped view on every read rather than caching it.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.mango.Tag

/**
 * The layout passed in must hold each id below with a matching view type, or reading that property
 * fails at runtime.
 */
class MetroExpressCardViewHolder(val view: View) : MetroExpressCardGeneralViewHolder {
    override val dateTv: TextView
        get() = view.findViewById(R.id.tv_metro_express_date)

    override val descriptionTv: TextView
        get() = view.findViewById(R.id.tv_metro_express_description)

    override val dialSellerCapsuleButton: AucCapsuleButton
        get() = view.findViewById(R.id.auc_capsule_btn_metro_express_call_seller)

    override val shippingDetailContainer: LinearLayout
        get() = view.findViewById(R.id.ll_metro_express_shipping_details)

    override val noticeTv: TextView
        get() = view.findViewById(R.id.tv_metro_express_sub_notice)

    /**
     * watermarkTv resolves to an ImageView, so text APIs do not apply to it.
     */
    override val watermarkTv: ImageView
        get() = view.findViewById(R.id.iv_metro_express_transaction_completed_water_mark)

    override val tag: Tag
        get() = view.findViewById(R.id.tag_metro_express_process_state)

    override val chatCapsuleButton: AucCapsuleButton
        get() = view.findViewById(R.id.auc_capsule_btn_metro_express_card_chat)

    /**
     * Typed as the generic ViewGroup, so callers can only rely on container operations, not
     * LinearLayout ones.
     */
    override val mainStatusContainer: ViewGroup
        get() = view.findViewById(R.id.ll_metro_express_shipping_status_container)
}
