/*
 * Wraps a layout whose root view is itself a single TextView, exposing that view as both the root
 * and text1. Both inflate overloads inflate the layout and pass the root to bind. bind can also
 * wrap a view that was inflated elsewhere.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpEsstoreListitemStorePromotionCountBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final TextView text1;

  private ShpEsstoreListitemStorePromotionCountBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemStorePromotionCountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemStorePromotionCountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from it without
    // adding the view. Adding happens below, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_esstore_listitem_store_promotion_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemStorePromotionCountBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts and produce a holder with null views,
    // despite the NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text1 = (TextView) rootView;

    return new ShpEsstoreListitemStorePromotionCountBinding((TextView) rootView, text1);
  }
}
