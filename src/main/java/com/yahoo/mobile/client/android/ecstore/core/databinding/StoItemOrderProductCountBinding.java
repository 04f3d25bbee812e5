/*
 * Binds the sto_item_order_product_count layout, whose whole tree is a single TextView. bind does
 * no child lookups: it checks the root for null and uses it as both the root and productCount, so
 * the two fields hold the same view.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemOrderProductCountBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView productCount;

  private StoItemOrderProductCountBinding(@NonNull TextView rootView,
      @NonNull TextView productCount) {
    this.rootView = rootView;
    this.productCount = productCount;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemOrderProductCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemOrderProductCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_order_product_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemOrderProductCountBinding bind(@NonNull View rootView) {
    // This check is needed because nothing below would fail on null: casting null succeeds, so
    // without it a null root would produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView productCount = (TextView) rootView;

    return new StoItemOrderProductCountBinding((TextView) rootView, productCount);
  }
}
