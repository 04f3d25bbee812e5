/*
 * Binds the shp_item_promotion_products_header layout, a RelativeLayout holding a countdown
 * ViewStub and an included promotion-info layout. The inflate overloads build the tree and pass
 * its root to bind. bind looks up both children and wraps the included one in its own
 * ShpLayoutPromotionInfoBinding, so callers reach the nested views through promotionInfo.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemPromotionProductsHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A ViewStub replaces itself in the hierarchy when it is inflated, so after that this field no
   * longer refers to a view that is on screen.
   */
  @NonNull
  public final ViewStub promotionCountdownStub;

  @NonNull
  public final ShpLayoutPromotionInfoBinding promotionInfo;

  private ShpItemPromotionProductsHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewStub promotionCountdownStub,
      @NonNull ShpLayoutPromotionInfoBinding promotionInfo) {
    this.rootView = rootView;
    this.promotionCountdownStub = promotionCountdownStub;
    this.promotionInfo = promotionInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionProductsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionProductsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.shp_item_promotion_products_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionProductsHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.promotion_countdown_stub;
      ViewStub promotionCountdownStub = ViewBindings.findChildViewById(rootView, id);
      if (promotionCountdownStub == null) {
        break missingId;
      }

      id = R.id.promotion_info;
      View promotionInfo = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfo == null) {
        break missingId;
      }
      // The included layout's root is handed to its own binding, which resolves that layout's
      // children; this happens only after promotion_info itself is found.
      ShpLayoutPromotionInfoBinding binding_promotionInfo = ShpLayoutPromotionInfoBinding.bind(promotionInfo);

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ShpItemPromotionProductsHeaderBinding((RelativeLayout) rootView,
          promotionCountdownStub, binding_promotionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
