/*
 * Extends the shared card views for a shipping-state card that also offers a customer service call
 * button, buyer and seller avatars, two arrow images and two Lottie animations.
 */
package com.yahoo.mobile.client.android.ecauction.ui.manager

import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.yahoo.mobile.client.android.libs.auction.ui.AucCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

interface MetroExpressCardShippingViewHolder : MetroExpressCardBasicViewHolder {
    val dialCustomServiceCapsuleButton: AucCapsuleButton
    val buyerAvatarIv: ECSuperImageView
    val sellerAvatarIv: ECSuperImageView
    val leftArrowIv: ImageView
    val rightArrowIv: ImageView
    val metroExpressIconLottieAnimationView: LottieAnimationView
    val sellerAvatarLottieAnimationView: LottieAnimationView
}
