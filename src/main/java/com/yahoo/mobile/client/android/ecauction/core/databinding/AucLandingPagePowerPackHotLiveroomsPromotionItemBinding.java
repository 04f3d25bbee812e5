/*
 * Binds a promotion card whose CardView root contains one required ImageView, promotion_iv; bind
 * returns the binding when that id is found and otherwise throws an exception naming it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePowerPackHotLiveroomsPromotionItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView promotionIv;

  private AucLandingPagePowerPackHotLiveroomsPromotionItemBinding(@NonNull CardView rootView,
      @NonNull ImageView promotionIv) {
    this.rootView = rootView;
    this.promotionIv = promotionIv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsPromotionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsPromotionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only shapes the layout params; addView attaches
    // the view afterwards on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.auc_landing_page_power_pack_hot_liverooms_promotion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePowerPackHotLiveroomsPromotionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // With a single required view, the only break out of this block leaves id at promotion_iv,
      // so any missing-view message ends in id/promotion_iv.
      id = R.id.promotion_iv;
      ImageView promotionIv = ViewBindings.findChildViewById(rootView, id);
      if (promotionIv == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a root that is not a CardView throws
      // ClassCastException here rather than the missing-id error.
      return new AucLandingPagePowerPackHotLiveroomsPromotionItemBinding((CardView) rootView,
          promotionIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
