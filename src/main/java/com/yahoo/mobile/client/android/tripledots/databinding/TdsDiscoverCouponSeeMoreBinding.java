/*
 * Binds a coupon tile with three avatar image views and a title text under a ConstraintLayout
 * root. inflate builds the view tree and passes it to bind. bind looks up avatar 1, 2 and 3 and
 * then the title, in that order, and returns a binding only when all four are found. The first
 * absent view stops the search and is named in a NullPointerException.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_coupon_see_more layout.
 */
public final class TdsDiscoverCouponSeeMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three avatars are separate fields numbered like their ids, so code fills each one through
   * its own field.
   */
  @NonNull
  public final ImageView tdsDiscoveryItemCouponSeeMoreAvatar1;

  @NonNull
  public final ImageView tdsDiscoveryItemCouponSeeMoreAvatar2;

  @NonNull
  public final ImageView tdsDiscoveryItemCouponSeeMoreAvatar3;

  @NonNull
  public final TextView tdsDiscoveryItemCouponSeeMoreTitle;

  private TdsDiscoverCouponSeeMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsDiscoveryItemCouponSeeMoreAvatar1, @NonNull ImageView tdsDiscoveryItemCouponSeeMoreAvatar2, @NonNull ImageView tdsDiscoveryItemCouponSeeMoreAvatar3, @NonNull TextView tdsDiscoveryItemCouponSeeMoreTitle) {
    this.rootView = rootView;
    this.tdsDiscoveryItemCouponSeeMoreAvatar1 = tdsDiscoveryItemCouponSeeMoreAvatar1;
    this.tdsDiscoveryItemCouponSeeMoreAvatar2 = tdsDiscoveryItemCouponSeeMoreAvatar2;
    this.tdsDiscoveryItemCouponSeeMoreAvatar3 = tdsDiscoveryItemCouponSeeMoreAvatar3;
    this.tdsDiscoveryItemCouponSeeMoreTitle = tdsDiscoveryItemCouponSeeMoreTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverCouponSeeMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and false, so the root gets no parent layout
    // params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverCouponSeeMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only; the next step attaches the root when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.tds_discover_coupon_see_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverCouponSeeMoreBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first. If avatar2 is absent, for instance, the break leaves id at
    // tds_discovery_item_coupon_see_more_avatar2, and avatar3 and the title are never searched.
    missingId: {
      id = R.id.tds_discovery_item_coupon_see_more_avatar1;
      ImageView tdsDiscoveryItemCouponSeeMoreAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoveryItemCouponSeeMoreAvatar1 == null) {
        break missingId;
      }

      id = R.id.tds_discovery_item_coupon_see_more_avatar2;
      ImageView tdsDiscoveryItemCouponSeeMoreAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoveryItemCouponSeeMoreAvatar2 == null) {
        break missingId;
      }

      id = R.id.tds_discovery_item_coupon_see_more_avatar3;
      ImageView tdsDiscoveryItemCouponSeeMoreAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoveryItemCouponSeeMoreAvatar3 == null) {
        break missingId;
      }

      id = R.id.tds_discovery_item_coupon_see_more_title;
      TextView tdsDiscoveryItemCouponSeeMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoveryItemCouponSeeMoreTitle == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; otherwise it throws ClassCastException.
      return new TdsDiscoverCouponSeeMoreBinding((ConstraintLayout) rootView, tdsDiscoveryItemCouponSeeMoreAvatar1, tdsDiscoveryItemCouponSeeMoreAvatar2, tdsDiscoveryItemCouponSeeMoreAvatar3, tdsDiscoveryItemCouponSeeMoreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name from getResourceName, in package:type/name form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
