/*
 * Binds the shp_item_promotion_backfill_event layout, whose FrameLayout root contains a banner
 * image and a title. inflate builds the tree and calls bind. bind looks up the two children and
 * throws with the first missing ID's name. The mipBackfillPromotion field is not found by lookup;
 * it refers to the root itself.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpItemPromotionBackfillEventBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root cast, not from an ID search.
   */
  @NonNull
  public final FrameLayout mipBackfillPromotion;

  @NonNull
  public final URLImageView promotionBannerImg;

  @NonNull
  public final TextView promotionTitle;

  private ShpItemPromotionBackfillEventBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mipBackfillPromotion, @NonNull URLImageView promotionBannerImg,
      @NonNull TextView promotionTitle) {
    this.rootView = rootView;
    this.mipBackfillPromotion = mipBackfillPromotion;
    this.promotionBannerImg = promotionBannerImg;
    this.promotionTitle = promotionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionBackfillEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionBackfillEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.shp_item_promotion_backfill_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionBackfillEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The label lets either failed lookup skip construction, leaving id set to the ID that was not
    // found.
    missingId: {
      id = R.id.promotion_banner_img;
      URLImageView promotionBannerImg = ViewBindings.findChildViewById(rootView, id);
      if (promotionBannerImg == null) {
        break missingId;
      }

      id = R.id.promotion_title;
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionTitle == null) {
        break missingId;
      }

      // The root view fills this field directly, so it needs no null check, and its view is never
      // looked up by ID.
      FrameLayout mipBackfillPromotion = (FrameLayout) rootView;

      return new ShpItemPromotionBackfillEventBinding((FrameLayout) rootView,
          mipBackfillPromotion, promotionBannerImg, promotionTitle);
    }
    // Names the missing view's resource in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
