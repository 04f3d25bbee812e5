/*
 * Wraps a list item layout whose root is itself its only text view, so the root and the single
 * public field point to the same object. bind does no child lookup. It only checks for null and
 * casts the given view, and inflate feeds it the freshly inflated root.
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

public final class AucListitemPromotionDetailHintBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvPromotionDetailHint;

  private AucListitemPromotionDetailHintBinding(@NonNull TextView rootView,
      @NonNull TextView tvPromotionDetailHint) {
    this.rootView = rootView;
    this.tvPromotionDetailHint = tvPromotionDetailHint;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPromotionDetailHintBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the text view gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPromotionDetailHintBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_listitem_promotion_detail_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPromotionDetailHintBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not a TextView throws ClassCastException here, before the constructor runs.
    TextView tvPromotionDetailHint = (TextView) rootView;

    return new AucListitemPromotionDetailHintBinding((TextView) rootView, tvPromotionDetailHint);
  }
}
