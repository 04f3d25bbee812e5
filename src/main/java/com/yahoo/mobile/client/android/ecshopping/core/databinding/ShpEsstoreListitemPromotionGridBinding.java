/*
 * Binds the promotion grid card, rooted at a MaterialCardView, to a LinearLayout, three text
 * views, a FrameLayout, and an included layout exposed as a nested ShpEsstoreStoreInfoBinding.
 * inflate builds the tree and delegates to bind, which resolves ids in a fixed order and throws a
 * NullPointerException naming the first one missing. The nested binding is created partway through
 * that order, so its own lookups run before store_info_container is checked.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpEsstoreListitemPromotionGridBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout productGridContainer;

  @NonNull
  public final TextView promotionDuration;

  @NonNull
  public final TextView promotionTag;

  @NonNull
  public final TextView promotionTitle;

  /**
   * Binding of the included layout, not a view; call getRoot on it to reach the included root.
   */
  @NonNull
  public final ShpEsstoreStoreInfoBinding shpEsstoreStoreInfo;

  @NonNull
  public final FrameLayout storeInfoContainer;

  private ShpEsstoreListitemPromotionGridBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout productGridContainer, @NonNull TextView promotionDuration,
      @NonNull TextView promotionTag, @NonNull TextView promotionTitle,
      @NonNull ShpEsstoreStoreInfoBinding shpEsstoreStoreInfo,
      @NonNull FrameLayout storeInfoContainer) {
    this.rootView = rootView;
    this.productGridContainer = productGridContainer;
    this.promotionDuration = promotionDuration;
    this.promotionTag = promotionTag;
    this.promotionTitle = promotionTitle;
    this.shpEsstoreStoreInfo = shpEsstoreStoreInfo;
    this.storeInfoContainer = storeInfoContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemPromotionGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attach set to false the parent only provides layout params. The view joins the parent
   * through the addView below, and only when attachToParent is true.
   */
  @NonNull
  public static ShpEsstoreListitemPromotionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_listitem_promotion_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemPromotionGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.product_grid_container;
      LinearLayout productGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (productGridContainer == null) {
        break missingId;
      }

      id = R.id.promotion_duration;
      TextView promotionDuration = ViewBindings.findChildViewById(rootView, id);
      if (promotionDuration == null) {
        break missingId;
      }

      id = R.id.promotion_tag;
      TextView promotionTag = ViewBindings.findChildViewById(rootView, id);
      if (promotionTag == null) {
        break missingId;
      }

      id = R.id.promotion_title;
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionTitle == null) {
        break missingId;
      }

      // Found as a plain View and bound by the nested class's bind. If that bind throws, the
      // exception comes from there, and store_info_container is never looked up.
      id = R.id.shp_esstore_store_info;
      View shpEsstoreStoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (shpEsstoreStoreInfo == null) {
        break missingId;
      }
      ShpEsstoreStoreInfoBinding binding_shpEsstoreStoreInfo = ShpEsstoreStoreInfoBinding.bind(shpEsstoreStoreInfo);

      // Checked after the nested bind. If the included layout's own children are missing and this
      // container is missing too, the error comes from the nested bind first.
      id = R.id.store_info_container;
      FrameLayout storeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContainer == null) {
        break missingId;
      }

      // Root cast to MaterialCardView. Any other root type throws ClassCastException here, after
      // every lookup has succeeded.
      return new ShpEsstoreListitemPromotionGridBinding((MaterialCardView) rootView,
          productGridContainer, promotionDuration, promotionTag, promotionTitle,
          binding_shpEsstoreStoreInfo, storeInfoContainer);
    }
    // Only lookups made directly in this bind reach this line; a failure inside the nested bind
    // does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
