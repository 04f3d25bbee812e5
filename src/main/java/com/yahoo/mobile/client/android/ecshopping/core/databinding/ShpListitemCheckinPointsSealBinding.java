/*
 * Binds one check-in seal layout to a ConstraintLayout root and three children: two TextViews and
 * a URLImageView. Both inflate overloads lead into bind. bind finds the children in the order
 * cheer, date, icon, and passes them to the private constructor only when all three exist.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

/**
 * Handles for shp_listitem_checkin_points_seal, one seal slot of a check-in row: the stamp icon,
 * the check-in date under it and the cheer text shown while the slot is not stamped yet.
 */
public final class ShpListitemCheckinPointsSealBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sealCheer;

  @NonNull
  public final TextView sealDate;

  @NonNull
  public final URLImageView sealIcon;

  /**
   * Reached only from bind, so every argument has already passed its null check.
   */
  private ShpListitemCheckinPointsSealBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sealCheer, @NonNull TextView sealDate, @NonNull URLImageView sealIcon) {
    this.rootView = rootView;
    this.sealCheer = sealCheer;
    this.sealDate = sealDate;
    this.sealIcon = sealIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCheckinPointsSealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false, so the inflater returns the seal root itself. The optional addView
   * then attaches it, and throws NullPointerException if attachToParent is true but parent is
   * null.
   */
  @NonNull
  public static ShpListitemCheckinPointsSealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_checkin_points_seal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout passes all three lookups and then throws
   * ClassCastException at the constructor call.
   */
  @NonNull
  public static ShpListitemCheckinPointsSealBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.seal_cheer;
      TextView sealCheer = ViewBindings.findChildViewById(rootView, id);
      if (sealCheer == null) {
        break missingId;
      }

      id = R.id.seal_date;
      TextView sealDate = ViewBindings.findChildViewById(rootView, id);
      if (sealDate == null) {
        break missingId;
      }

      id = R.id.seal_icon;
      URLImageView sealIcon = ViewBindings.findChildViewById(rootView, id);
      if (sealIcon == null) {
        break missingId;
      }

      return new ShpListitemCheckinPointsSealBinding((ConstraintLayout) rootView, sealCheer,
          sealDate, sealIcon);
    }
    // Because the lookup order is cheer, date, icon, a layout that lacks both date and icon
    // reports only seal_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
