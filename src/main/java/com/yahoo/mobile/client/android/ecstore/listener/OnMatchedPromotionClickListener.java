/*
 * Offers one callback for each kind of matched offer a user can click: promotion, ongoing
 * promotion code, point activity, shipping campaign and coupon. Every argument is nullable, so
 * implementers must handle null.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.Coupon;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;
import com.yahoo.mobile.client.android.ecstore.models.StorePromotionCodes;

import org.jetbrains.annotations.Nullable;

/**
 * 通知使用者點擊到的是一個匹配檔活動或優惠。
 */
public interface OnMatchedPromotionClickListener {
  void onClickMatchedPromotion(@Nullable ECPromotion promotion);

  void onClickMatchedPromotionCode(@Nullable ECProductDetails.OngoingPromotionCode ongoingCode);

  void onClickMatchedPointActivity(@Nullable ECPointActivity pointActivity);

  void onClickMatchedShipCode(@Nullable StorePromotionCodes.Campaign shipCampaign);

  /**
   * The flag travels with the coupon so one method serves both coupon kinds.
   */
  void onClickMatchedCoupon(@Nullable Coupon coupon, boolean isOnlineCoupon);
}
