/*
 * Click callbacks for the separate sections of a product info row. Each one receives the tapped
 * StoProductInfoViewHolder, so the implementer can tell which row and section raised the event.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductInfoViewHolder;

import org.jetbrains.annotations.NotNull;

public interface OnProductInfoClickListener {

  void onProductPromotionTitleClicked(@NotNull StoProductInfoViewHolder viewHolder);
  void onProductRatingClicked(@NotNull StoProductInfoViewHolder viewHolder);
  void onProductSpecClicked(@NotNull StoProductInfoViewHolder viewHolder);
  void onProductDeliverClicked(@NotNull StoProductInfoViewHolder viewHolder);
  void onCardPromotionClicked(@NotNull StoProductInfoViewHolder viewHolder);
}
