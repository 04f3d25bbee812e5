/*
 * Wraps the sto_item_product_policies layout, whose root is itself a RecyclerView, in a binding;
 * inflate passes the root to bind, which does no child lookups and only casts the root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemProductPoliciesBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvProductPolicies;

  private StoItemProductPoliciesBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvProductPolicies) {
    this.rootView = rootView;
    this.rvProductPolicies = rvProductPolicies;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductPoliciesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductPoliciesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_product_policies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductPoliciesBinding bind(@NonNull View rootView) {
    // A null root is rejected up front with the parameter name as the message, before either cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself, so rvProductPolicies and rootView refer to the same object; any
    // other root type throws ClassCastException.
    RecyclerView rvProductPolicies = (RecyclerView) rootView;

    return new StoItemProductPoliciesBinding((RecyclerView) rootView, rvProductPolicies);
  }
}
