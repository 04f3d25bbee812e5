/*
 * Binds the auc_fragment_booth_main_page_promotion layout, whose only view is a RecyclerView at
 * the root. bind checks the root for null and casts it, with no id lookup.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBoothMainPagePromotionBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This is the same object as rootView. The layout's root is the promotion list itself, so
   * getRoot and this field both return that one RecyclerView.
   */
  @NonNull
  public final RecyclerView rvPromotion;

  private AucFragmentBoothMainPagePromotionBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvPromotion) {
    this.rootView = rootView;
    this.rvPromotion = rvPromotion;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBoothMainPagePromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBoothMainPagePromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_booth_main_page_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBoothMainPagePromotionBinding bind(@NonNull View rootView) {
    // No child lookup runs before the casts, so this guard is the only null check on the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is used directly as the list rather than found by id. A root of any other type
    // fails here with ClassCastException.
    RecyclerView rvPromotion = (RecyclerView) rootView;

    return new AucFragmentBoothMainPagePromotionBinding((RecyclerView) rootView, rvPromotion);
  }
}
