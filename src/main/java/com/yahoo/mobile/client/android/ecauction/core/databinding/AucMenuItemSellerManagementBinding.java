/*
 * Binds a layout that is a single TextView, which serves both as the root and as
 * sellerManagementTv. inflate creates it and optionally adds it to a parent, and bind null-checks
 * it and casts it; no child lookups occur.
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

public final class AucMenuItemSellerManagementBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sellerManagementTv;

  private AucMenuItemSellerManagementBinding(@NonNull TextView rootView,
      @NonNull TextView sellerManagementTv) {
    this.rootView = rootView;
    this.sellerManagementTv = sellerManagementTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMenuItemSellerManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, a null parent makes addView throw NullPointerException; with false,
   * a given parent supplies only layout params.
   */
  @NonNull
  public static AucMenuItemSellerManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_menu_item_seller_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMenuItemSellerManagementBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as rootView, so text set through sellerManagementTv shows on getRoot().
    TextView sellerManagementTv = (TextView) rootView;

    // Throws ClassCastException if the inflated root is not a TextView.
    return new AucMenuItemSellerManagementBinding((TextView) rootView, sellerManagementTv);
  }
}
