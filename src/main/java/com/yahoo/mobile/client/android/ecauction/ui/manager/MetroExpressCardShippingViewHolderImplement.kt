/*
 * Binds the shipping card contract to a concrete view by looking up each member by resource id in
 * the wrapped view. No field stores a lookup, so every property read searches the view tree again.
 * Callers that touch a view often can keep the result in a local.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.mango.Tag

/**
 * The wrapped view must contain a view of the declared type for every id below, otherwise reading
 * that property fails at runtime.
 */
class MetroExpressCardShippingViewHolderImplement(val view: View) :
    MetroExpressCardShippingViewHolder {

    /**
     * The shared members resolve the same ids as MetroExpressCardViewHolder, so each layout used
     * with either holder needs them.
     */
    override val dateTv: TextView
        get() = view.findViewById(R.id.tv_metro_express_date)

    override val descriptionTv: TextView
        get() = view.findViewById(R.id.tv_metro_express_description)

    override val dialSellerCapsuleButton: AucCapsuleButton
        get() = view.findViewById(R.id.auc_capsule_btn_metro_express_call_seller)

    override val shippingDetailContainer: LinearLayout
        get() = view.findViewById(R.id.ll_metro_express_shipping_details)

    override val tag: Tag
        get() = view.findViewById(R.id.tag_metro_express_process_state)

    override val dialCustomServiceCapsuleButton: AucCapsuleButton
        get() = view.findViewById(R.id.auc_capsule_btn_metro_express_dial_custom_service)

    override val chatCapsuleButton: AucCapsuleButton
        get() = view.findViewById(R.id.auc_capsule_btn_metro_express_card_chat)

    /**
     * MetroExpressHighlightCard.loadShippingStateGraphic passes this holder to its callback along
     * with the seller and buyer avatar URLs.
     */
    override val buyerAvatarIv: ECSuperImageView
        get() = view.findViewById(R.id.iv_metro_express_buyer_avatar)

    override val sellerAvatarIv: ECSuperImageView
        get() = view.findViewById(R.id.iv_metro_express_seller_avatar)

    override val leftArrowIv: ImageView
        get() = view.findViewById(R.id.iv_metro_express_arrows_left)

    override val rightArrowIv: ImageView
        get() = view.findViewById(R.id.iv_metro_express_arrows_right)

    override val metroExpressIconLottieAnimationView: LottieAnimationView
        get() = view.findViewById(R.id.halo_animation_metro_express_icon)

    override val sellerAvatarLottieAnimationView: LottieAnimationView
        get() = view.findViewById(R.id.halo_animation_seller_avatar)
}
