/*
 * Binds one channel tab, made of an avatar, a numeric badge and a name. Either inflate overload
 * inflates the layout and passes the root to bind. Bind looks up the three children by id in order
 * and builds the binding only if all are present; otherwise it throws naming the first absent id.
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
import com.yahoo.mobile.client.android.tripledots.ui.TDSNumberBadgeView;

/**
 * Binds the tds_item_channel_tab layout.
 */
public final class TdsItemChannelTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsChannelTabAvatar;

  /**
   * Typed as the project's TDSNumberBadgeView; a view of another type under this id makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TDSNumberBadgeView tdsChannelTabBadge;

  @NonNull
  public final TextView tdsChannelTabName;

  private TdsItemChannelTabBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsChannelTabAvatar, @NonNull TDSNumberBadgeView tdsChannelTabBadge, @NonNull TextView tdsChannelTabName) {
    this.rootView = rootView;
    this.tdsChannelTabAvatar = tdsChannelTabAvatar;
    this.tdsChannelTabBadge = tdsChannelTabBadge;
    this.tdsChannelTabName = tdsChannelTabName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemChannelTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemChannelTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here. When attachToParent is true, addView
    // below adds the view and requires a non-null parent.
    View root = inflater.inflate(R.layout.tds_item_channel_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemChannelTabBinding bind(@NonNull View rootView) {
    // Id tracks the lookup in progress and is what the error path reports.
    int id;
    // Avatar, badge, then name are looked up in that order. A missing badge breaks out with id set
    // to R.id.tds_channel_tab_badge, and the name is not checked.
    missingId: {
      id = R.id.tds_channel_tab_avatar;
      ImageView tdsChannelTabAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelTabAvatar == null) {
        break missingId;
      }

      id = R.id.tds_channel_tab_badge;
      TDSNumberBadgeView tdsChannelTabBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelTabBadge == null) {
        break missingId;
      }

      id = R.id.tds_channel_tab_name;
      TextView tdsChannelTabName = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelTabName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new TdsItemChannelTabBinding((ConstraintLayout) rootView, tdsChannelTabAvatar, tdsChannelTabBadge, tdsChannelTabName);
    }
    // Translates the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
