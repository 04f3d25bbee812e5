/*
 * Binds the promotion grid card layout, whose root is a CardView. bind looks up each child by id
 * in order and stops at the first missing one, reporting its resource name in a
 * NullPointerException. The store info child is not kept as a raw view. It is handed to
 * StoStoreInfoBinding.bind, and the resulting nested binding is stored, so callers reach that
 * section's views through storeInfo.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class StoItemPromotionGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout productGridContainer;

  @NonNull
  public final TextView promotionDuration;

  @NonNull
  public final Tag promotionTag;

  @NonNull
  public final TextView promotionTitle;

  /**
   * Nested binding for the included store info view, not the view itself. Its root is the view
   * found under R.id.store_info.
   */
  @NonNull
  public final StoStoreInfoBinding storeInfo;

  @NonNull
  public final FrameLayout storeInfoContainer;

  private StoItemPromotionGridBinding(@NonNull CardView rootView,
      @NonNull LinearLayout productGridContainer, @NonNull TextView promotionDuration,
      @NonNull Tag promotionTag, @NonNull TextView promotionTitle,
      @NonNull StoStoreInfoBinding storeInfo, @NonNull FrameLayout storeInfoContainer) {
    this.rootView = rootView;
    this.productGridContainer = productGridContainer;
    this.promotionDuration = promotionDuration;
    this.promotionTag = promotionTag;
    this.promotionTitle = promotionTitle;
    this.storeInfo = storeInfo;
    this.storeInfoContainer = storeInfoContainer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemPromotionGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPromotionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root pointing at the card rather than at the parent. Attaching, when
    // requested, is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_promotion_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemPromotionGridBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // id tracks the current lookup so that the report after a break names the missing child. For
    // example, a missing promotion_tag leaves id at R.id.promotion_tag and skips every later
    // lookup.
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
      Tag promotionTag = ViewBindings.findChildViewById(rootView, id);
      if (promotionTag == null) {
        break missingId;
      }

      id = R.id.promotion_title;
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionTitle == null) {
        break missingId;
      }

      id = R.id.store_info;
      View storeInfo = ViewBindings.findChildViewById(rootView, id);
      if (storeInfo == null) {
        break missingId;
      }
      // Runs before store_info_container is checked. Any exception thrown while binding the
      // included layout propagates from here, ahead of the container check.
      StoStoreInfoBinding binding_storeInfo = StoStoreInfoBinding.bind(storeInfo);

      id = R.id.store_info_container;
      FrameLayout storeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoContainer == null) {
        break missingId;
      }

      return new StoItemPromotionGridBinding((CardView) rootView, productGridContainer,
          promotionDuration, promotionTag, promotionTitle, binding_storeInfo, storeInfoContainer);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
