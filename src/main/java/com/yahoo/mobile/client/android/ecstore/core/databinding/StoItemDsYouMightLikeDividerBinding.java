/*
 * Binds sto_item_ds_you_might_like_divider, a layout with a LinearLayout root and no children
 * referenced by id, so the binding holds only that root. inflate builds the view, and bind just
 * checks it and casts it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemDsYouMightLikeDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private StoItemDsYouMightLikeDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsYouMightLikeDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsYouMightLikeDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root for bind; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.sto_item_ds_you_might_like_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDsYouMightLikeDividerBinding bind(@NonNull View rootView) {
    // A null cast would not throw, so this check stops a binding being built around a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new StoItemDsYouMightLikeDividerBinding((LinearLayout) rootView);
  }
}
