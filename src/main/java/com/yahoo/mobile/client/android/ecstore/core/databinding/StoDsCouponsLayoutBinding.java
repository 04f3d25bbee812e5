/*
 * Binds the sto_ds_coupons_layout to a typed holder that exposes a button and a RecyclerView under
 * a LinearLayout root. inflate inflates the layout detached, adds it to the parent only when
 * attachToParent is true, and delegates to bind. bind finds both children by id, button first, and
 * throws naming the first one that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoDsCouponsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDsAllCoupon;

  @NonNull
  public final RecyclerView dsCouponsRecyclerView;

  private StoDsCouponsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDsAllCoupon, @NonNull RecyclerView dsCouponsRecyclerView) {
    this.rootView = rootView;
    this.btnDsAllCoupon = btnDsAllCoupon;
    this.dsCouponsRecyclerView = dsCouponsRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoDsCouponsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoDsCouponsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching is wanted, so the returned view is always the
    // layout root that bind expects. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sto_ds_coupons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoDsCouponsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id tracks the current lookup so the code after the block can report which view was absent.
    missingId: {
      id = R.id.btn_ds_all_coupon;
      MaterialButton btnDsAllCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnDsAllCoupon == null) {
        break missingId;
      }

      id = R.id.ds_coupons_recycler_view;
      RecyclerView dsCouponsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dsCouponsRecyclerView == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after both children were found.
      return new StoDsCouponsLayoutBinding((LinearLayout) rootView, btnDsAllCoupon,
          dsCouponsRecyclerView);
    }
    // Reached only by a break. If the button exists but the list does not, the message names
    // ds_coupons_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
