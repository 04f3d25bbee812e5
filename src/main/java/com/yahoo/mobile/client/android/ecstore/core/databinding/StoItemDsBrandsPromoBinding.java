/*
 * Gives typed access to the brands promo item layout, whose root is a DsBrandPromoLayout and which
 * has no other named children. Both inflate overloads build the view tree and hand it to bind,
 * which checks the root, casts it and wraps it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsBrandPromoLayout;

public final class StoItemDsBrandsPromoBinding implements ViewBinding {
  @NonNull
  private final DsBrandPromoLayout rootView;

  private StoItemDsBrandsPromoBinding(@NonNull DsBrandPromoLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsBrandPromoLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsBrandsPromoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsBrandsPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and then calling addView means the method returns the new root and not
    // the parent, while the root still takes its layout params from that parent.
    View root = inflater.inflate(R.layout.sto_item_ds_brands_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsBrandsPromoBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on the kind of view: a root of any other class throws
    // ClassCastException.
    return new StoItemDsBrandsPromoBinding((DsBrandPromoLayout) rootView);
  }
}
