/*
 * Wraps the see-all menu layout, whose root is a single TextView. The inflate overloads hand the
 * inflated view to bind, which does no id lookups, so it cannot fail on a missing child, only on a
 * null or non-TextView root.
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

public final class AucMenuSeeAllBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sellerManagementTv;

  private AucMenuSeeAllBinding(@NonNull TextView rootView, @NonNull TextView sellerManagementTv) {
    this.rootView = rootView;
    this.sellerManagementTv = sellerManagementTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMenuSeeAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMenuSeeAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only provides layout params; addView does the attaching.
    View root = inflater.inflate(R.layout.auc_menu_see_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMenuSeeAllBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the seller management text, so this field and rootView refer to the
    // same object.
    TextView sellerManagementTv = (TextView) rootView;

    return new AucMenuSeeAllBinding((TextView) rootView, sellerManagementTv);
  }
}
