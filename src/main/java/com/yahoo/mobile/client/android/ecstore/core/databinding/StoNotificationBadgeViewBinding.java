/*
 * Binds the notification-badge layout, whose views are inflated straight into a caller-supplied
 * parent rather than under a root of their own. inflate adds the layout's children to that parent
 * and then binds the parent itself, so getRoot returns the parent and the id lookups search its
 * whole subtree. bind throws if the badge value text or the icon button is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNotificationBadgeViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whichever container the views were inflated into or passed
   * to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView notificationBadgeValue;

  @NonNull
  public final ImageButton notificationIcon;

  private StoNotificationBadgeViewBinding(@NonNull View rootView,
      @NonNull TextView notificationBadgeValue, @NonNull ImageButton notificationIcon) {
    this.rootView = rootView;
    this.notificationBadgeValue = notificationBadgeValue;
    this.notificationIcon = notificationIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoNotificationBadgeViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is attached to it directly; there is no standalone
    // inflate for this binding.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sto_notification_badge_view, parent);
    return bind(parent);
  }

  @NonNull
  public static StoNotificationBadgeViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.notification_badge_value;
      // Since the search covers the parent's whole subtree, another view there with the same id
      // may be returned instead of the newly inflated one.
      TextView notificationBadgeValue = rootView.findViewById(id);
      if (notificationBadgeValue == null) {
        break missingId;
      }

      id = R.id.notification_icon;
      ImageButton notificationIcon = rootView.findViewById(id);
      if (notificationIcon == null) {
        break missingId;
      }

      return new StoNotificationBadgeViewBinding(rootView, notificationBadgeValue,
          notificationIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
