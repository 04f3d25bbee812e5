/*
 * Wraps the notification center menu item layout: a RelativeLayout root with a badge and an icon.
 * Both inflate overloads funnel into bind, which resolves the badge and then the icon. bind
 * returns a binding only when both are present and otherwise throws with the first absent id's
 * resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucMenuNotificationCenterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BadgeView badgeNotificationCenter;

  @NonNull
  public final ImageView ivNotificationCenter;

  private AucMenuNotificationCenterBinding(@NonNull RelativeLayout rootView,
      @NonNull BadgeView badgeNotificationCenter, @NonNull ImageView ivNotificationCenter) {
    this.rootView = rootView;
    this.badgeNotificationCenter = badgeNotificationCenter;
    this.ivNotificationCenter = ivNotificationCenter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMenuNotificationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMenuNotificationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the addView below attaches the view, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_menu_notification_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMenuNotificationCenterBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the view that was not found.
    // For example, a layout lacking iv_notification_center reports that id, because
    // badge_notification_center was found first.
    missingId: {
      id = R.id.badge_notification_center;
      BadgeView badgeNotificationCenter = (BadgeView) rootView.findViewById(id);
      if (badgeNotificationCenter == null) {
        break missingId;
      }

      id = R.id.iv_notification_center;
      ImageView ivNotificationCenter = (ImageView) rootView.findViewById(id);
      if (ivNotificationCenter == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding a view with any other root type throws
      // ClassCastException.
      return new AucMenuNotificationCenterBinding((RelativeLayout) rootView,
          badgeNotificationCenter, ivNotificationCenter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
