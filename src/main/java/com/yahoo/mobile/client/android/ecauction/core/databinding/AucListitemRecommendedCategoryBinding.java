/*
 * Binds a layout whose only content is a single TextView, which serves as both the root and the
 * one exposed field, tvRecommendedCategory.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemRecommendedCategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvRecommendedCategory;

  private AucListitemRecommendedCategoryBinding(@NonNull TextView rootView,
      @NonNull TextView tvRecommendedCategory) {
    this.rootView = rootView;
    this.tvRecommendedCategory = tvRecommendedCategory;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemRecommendedCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemRecommendedCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching is done by addView below and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_recommended_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemRecommendedCategoryBinding bind(@NonNull View rootView) {
    // No child lookup happens here because the root itself is the TextView. The only checks are
    // this null test and the cast below, which throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvRecommendedCategory = (TextView) rootView;

    return new AucListitemRecommendedCategoryBinding((TextView) rootView, tvRecommendedCategory);
  }
}
