/*
 * Wraps the single TextView that makes up the sto_item_continue_shopping_divider layout, either by
 * inflating that layout or by wrapping a view the caller already has. Both inflate overloads end
 * in bind, which rejects null and casts the root; there are no child views to look up.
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

public final class StoItemContinueShoppingDividerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private StoItemContinueShoppingDividerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemContinueShoppingDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemContinueShoppingDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent's layout params without attaching
    // the view. Attaching happens below only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_item_continue_shopping_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemContinueShoppingDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StoItemContinueShoppingDividerBinding((TextView) rootView);
  }
}
