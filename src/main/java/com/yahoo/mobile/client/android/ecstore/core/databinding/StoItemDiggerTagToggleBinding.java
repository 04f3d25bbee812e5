/*
 * Binds sto_item_digger_tag_toggle, a FrameLayout root holding one SwitchCompat, to a typed field.
 * inflate passes the inflated root to bind. bind looks the switch up by id and throws a
 * NullPointerException naming that id if it is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemDiggerTagToggleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat onlyShopActivityToggleButton;

  private StoItemDiggerTagToggleBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat onlyShopActivityToggleButton) {
    this.rootView = rootView;
    this.onlyShopActivityToggleButton = onlyShopActivityToggleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDiggerTagToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDiggerTagToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here. The view is added to it afterwards only when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.sto_item_digger_tag_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemDiggerTagToggleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The only required child, so any error from this bind names
      // only_shop_activity_toggle_button.
      id = R.id.only_shop_activity_toggle_button;
      SwitchCompat onlyShopActivityToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (onlyShopActivityToggleButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new StoItemDiggerTagToggleBinding((FrameLayout) rootView, onlyShopActivityToggleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
