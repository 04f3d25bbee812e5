/*
 * Binds the check-in points header layout, exposing its ConstraintLayout root, a URLImageView
 * banner and a TextView description. Both inflate overloads delegate to bind, the only caller of
 * the private constructor. Each field is therefore set once and is non-null.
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
 * Handles for shp_listitem_checkin_points_header.
 */
public final class ShpListitemCheckinPointsHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final URLImageView checkinPointsHeaderBanner;

  @NonNull
  public final TextView checkinPointsHeaderDesc;

  private ShpListitemCheckinPointsHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull URLImageView checkinPointsHeaderBanner, @NonNull TextView checkinPointsHeaderDesc) {
    this.rootView = rootView;
    this.checkinPointsHeaderBanner = checkinPointsHeaderBanner;
    this.checkinPointsHeaderDesc = checkinPointsHeaderDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root's layout params are not resolved against any container.
   */
  @NonNull
  public static ShpListitemCheckinPointsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is never attached during inflation itself. addView runs only when attachToParent is
   * true, and that path throws NullPointerException if parent is null.
   */
  @NonNull
  public static ShpListitemCheckinPointsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_checkin_points_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ConstraintLayout cast runs only after both lookups succeed, so a missing child is reported
   * before a wrong root type.
   */
  @NonNull
  public static ShpListitemCheckinPointsHeaderBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.checkin_points_header_banner;
      URLImageView checkinPointsHeaderBanner = ViewBindings.findChildViewById(rootView, id);
      if (checkinPointsHeaderBanner == null) {
        break missingId;
      }

      id = R.id.checkin_points_header_desc;
      TextView checkinPointsHeaderDesc = ViewBindings.findChildViewById(rootView, id);
      if (checkinPointsHeaderDesc == null) {
        break missingId;
      }

      return new ShpListitemCheckinPointsHeaderBinding((ConstraintLayout) rootView, checkinPointsHeaderBanner, checkinPointsHeaderDesc);
    }
    // Converts the failing numeric id to its resource name so that the exception message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
