/*
 * Inflates the generic header list item and exposes its two text views, txHeader and
 * txOptionAction, along with the LinearLayout root. Both inflate overloads funnel into bind, which
 * finds both children by id and either returns the binding or throws naming the missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemGenericHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txHeader;

  @NonNull
  public final TextView txOptionAction;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ShpListitemGenericHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txHeader, @NonNull TextView txOptionAction) {
    this.rootView = rootView;
    this.txHeader = txHeader;
    this.txOptionAction = txOptionAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemGenericHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemGenericHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout root itself, which bind needs,
    // while still taking layout params from parent when one is given.
    View root = inflater.inflate(R.layout.shp_listitem_generic_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemGenericHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the error below names the missing view.
    int id;
    // Lookups run tx_header first, then tx_option_action. The first null ends the block, so only
    // that id is reported.
    missingId: {
      id = R.id.tx_header;
      TextView txHeader = ViewBindings.findChildViewById(rootView, id);
      if (txHeader == null) {
        break missingId;
      }

      id = R.id.tx_option_action;
      TextView txOptionAction = ViewBindings.findChildViewById(rootView, id);
      if (txOptionAction == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ShpListitemGenericHeaderBinding((LinearLayout) rootView, txHeader, txOptionAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
