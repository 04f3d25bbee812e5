/*
 * Wraps the payment item layout, whose root is itself a TextView, so bind performs no child
 * lookups and stores the same view as both the root and payInfo.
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

public final class StoItemProductitemPaymentBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView payInfo;

  private StoItemProductitemPaymentBinding(@NonNull TextView rootView, @NonNull TextView payInfo) {
    this.rootView = rootView;
    this.payInfo = payInfo;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductitemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductitemPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; if attachToParent is true and parent is null, the
    // call fails at addView.
    View root = inflater.inflate(R.layout.sto_item_productitem_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductitemPaymentBinding bind(@NonNull View rootView) {
    // Rejects a null root with a NullPointerException carrying the parameter name, before the
    // casts below can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView; payInfo and getRoot() then
    // return the same object.
    TextView payInfo = (TextView) rootView;

    return new StoItemProductitemPaymentBinding((TextView) rootView, payInfo);
  }
}
