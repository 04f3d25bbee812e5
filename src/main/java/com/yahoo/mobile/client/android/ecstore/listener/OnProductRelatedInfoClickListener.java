/*
 * Click callbacks for the entries of a product's related-info block, such as pay types, shopping
 * guide, product and store Q&A, voucher instructions, sharing and product details. Each gets the
 * StoProductRelatedInfoViewHolder that was tapped, so the implementer can read the row's state.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductRelatedInfoViewHolder;

import org.jetbrains.annotations.NotNull;

public interface OnProductRelatedInfoClickListener {

  void onRelatedInfoPayTypeClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoShoppingGuideClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoProductQnaClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoStoreQnaClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoVoucherInstructionClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoShareClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);

  void onRelatedInfoProductDetailsClicked(@NotNull StoProductRelatedInfoViewHolder viewHolder);
}
