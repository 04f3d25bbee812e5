/*
 * Wraps the sto_item_review_detail_product layout, binding only its LinearLayout root because no
 * child views are exposed as fields.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemReviewDetailProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private StoItemReviewDetailProductBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemReviewDetailProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemReviewDetailProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.sto_item_review_detail_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemReviewDetailProductBinding bind(@NonNull View rootView) {
    // The only rejection of null, since no lookups follow and casting null to LinearLayout
    // succeeds.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new StoItemReviewDetailProductBinding((LinearLayout) rootView);
  }
}
