/*
 * Binds the sto_item_checkin_points_header layout: a LinearLayout root holding an ECSuperImageView
 * banner and a description TextView. The inflate overloads produce the view and defer to bind.
 * bind checks the banner first and the description second. It returns a binding with both views
 * set, or throws a NullPointerException naming the first one it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemCheckinPointsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView checkinPointsHeaderBanner;

  @NonNull
  public final TextView checkinPointsHeaderDesc;

  /**
   * Private, so callers cannot build a binding with views from different trees; bind is the only
   * caller.
   */
  private StoItemCheckinPointsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView checkinPointsHeaderBanner,
      @NonNull TextView checkinPointsHeaderDesc) {
    this.rootView = rootView;
    this.checkinPointsHeaderBanner = checkinPointsHeaderBanner;
    this.checkinPointsHeaderDesc = checkinPointsHeaderDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemCheckinPointsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attachment, so the root is inflated without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemCheckinPointsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters; the root is added to it afterwards, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_checkin_points_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemCheckinPointsHeaderBinding bind(@NonNull View rootView) {
    // On a missing child view, leaves the block with id set to that view's id.
    int id;
    missingId: {
      id = R.id.checkin_points_header_banner;
      // A view with this id that is not an ECSuperImageView fails with ClassCastException at this
      // assignment rather than null.
      ECSuperImageView checkinPointsHeaderBanner = ViewBindings.findChildViewById(rootView, id);
      if (checkinPointsHeaderBanner == null) {
        break missingId;
      }

      id = R.id.checkin_points_header_desc;
      TextView checkinPointsHeaderDesc = ViewBindings.findChildViewById(rootView, id);
      if (checkinPointsHeaderDesc == null) {
        break missingId;
      }

      // This is reached only after both children are found; the root must also be a LinearLayout,
      // or the cast throws.
      return new StoItemCheckinPointsHeaderBinding((LinearLayout) rootView,
          checkinPointsHeaderBanner, checkinPointsHeaderDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking the description gives "Missing required view with ID: "
    // followed by the resource name of checkin_points_header_desc.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
