/*
 * Binds a list-item layout consisting of one Button, exposed only through getRoot. Both inflate
 * overloads end in bind. bind rejects a null view with a NullPointerException whose message is
 * rootView, and otherwise casts the view to Button.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderDetailHighlightCardShippingButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private AucListitemOrderDetailHighlightCardShippingButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardShippingButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardShippingButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the Button itself; with attachToParent
    // true the caller must supply a parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.auc_listitem_order_detail_highlight_card_shipping_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderDetailHighlightCardShippingButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a Button fails this cast with ClassCastException.
    return new AucListitemOrderDetailHighlightCardShippingButtonBinding((Button) rootView);
  }
}
