/*
 * Binds the promotion detail header layout, whose root is a PromotionDetailHeaderLayout. bind
 * casts that root once for each field, so getRoot() and promotionHeaderLayout return the same
 * object, and there are no child lookups that can fail.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout;

public final class StoItemPromotionDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final PromotionDetailHeaderLayout rootView;

  /**
   * Same instance as rootView, taken from the same cast in bind.
   */
  @NonNull
  public final PromotionDetailHeaderLayout promotionHeaderLayout;

  private StoItemPromotionDetailHeaderBinding(@NonNull PromotionDetailHeaderLayout rootView,
      @NonNull PromotionDetailHeaderLayout promotionHeaderLayout) {
    this.rootView = rootView;
    this.promotionHeaderLayout = promotionHeaderLayout;
  }

  @Override
  @NonNull
  public PromotionDetailHeaderLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemPromotionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPromotionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the header itself rather than the parent. Attaching
    // is done by addView only when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.sto_item_promotion_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemPromotionDetailHeaderBinding bind(@NonNull View rootView) {
    // A null view raises a NullPointerException naming rootView. A view of another type raises a
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PromotionDetailHeaderLayout promotionHeaderLayout = (PromotionDetailHeaderLayout) rootView;

    return new StoItemPromotionDetailHeaderBinding((PromotionDetailHeaderLayout) rootView, promotionHeaderLayout);
  }
}
