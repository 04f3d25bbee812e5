/*
 * Gives typed access to the brand promo item layout, whose root is a DsBrandPromoView and which
 * has no other named children. The inflate overloads build the view tree and then call bind. bind
 * checks and casts the root, so it also works on a view that was inflated by other code.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsBrandPromoView;

public final class StoItemDsBrandPromoBinding implements ViewBinding {
  @NonNull
  private final DsBrandPromoView rootView;

  private StoItemDsBrandPromoBinding(@NonNull DsBrandPromoView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsBrandPromoView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsBrandPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container, and it stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsBrandPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_ds_brand_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsBrandPromoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root of the layout is not a DsBrandPromoView, this throws ClassCastException, so the
    // layout root and this type must stay in step.
    return new StoItemDsBrandPromoBinding((DsBrandPromoView) rootView);
  }
}
