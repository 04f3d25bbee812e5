/*
 * Gives typed access to the brand main promo item layout, whose root is a DsBrandMainPromoView and
 * which exposes no other named children. Either inflate overload builds the tree and ends in bind.
 * bind rejects a null view and casts the root before it wraps it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.DsBrandMainPromoView;

public final class StoItemDsBrandmainPromoBinding implements ViewBinding {
  @NonNull
  private final DsBrandMainPromoView rootView;

  private StoItemDsBrandmainPromoBinding(@NonNull DsBrandMainPromoView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public DsBrandMainPromoView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsBrandmainPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching. The result is a detached root that
    // the caller has to add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsBrandmainPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_ds_brandmain_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsBrandmainPromoBinding bind(@NonNull View rootView) {
    // The check stands even though the parameter is marked non-null, so a null that comes through
    // unchecked callers fails with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemDsBrandmainPromoBinding((DsBrandMainPromoView) rootView);
  }
}
