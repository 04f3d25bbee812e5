/*
 * Binds the popup-window tab layout, whose whole content is one TextView, so the binding only
 * hands that TextView back typed through getRoot. inflate inflates the layout and passes the root
 * to bind, which wraps it without searching for any children.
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

public final class ShpItemPopupwindowDsTabBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ShpItemPopupwindowDsTabBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPopupwindowDsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPopupwindowDsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_item_popupwindow_ds_tab, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPopupwindowDsTabBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails this cast with ClassCastException.
    TextView view = (TextView) rootView;
    return new ShpItemPopupwindowDsTabBinding(view);
  }
}
