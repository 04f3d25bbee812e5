/*
 * Binds the shp_item_gift_header layout, a single TextView root with no child fields, so callers
 * reach the text only through getRoot.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpItemGiftHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ShpItemGiftHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemGiftHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemGiftHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the root detached and attaches it only on request, so a null parent works unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.shp_item_gift_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemGiftHeaderBinding bind(@NonNull View rootView) {
    // This check is needed because the cast below accepts null, which would leave rootView null
    // despite its @NonNull contract.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShpItemGiftHeaderBinding((TextView) rootView);
  }
}
