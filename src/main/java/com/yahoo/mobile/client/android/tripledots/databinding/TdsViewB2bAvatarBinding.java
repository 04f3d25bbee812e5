/*
 * Binds the B2B avatar layout, which is inflated directly into a parent and exposes an avatar
 * ImageView and a badge ImageView. There is no standalone inflate. The views are added to parent,
 * and parent itself becomes the binding's root, so getRoot returns the caller's ViewGroup.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_b2b_avatar layout.
 */
public final class TdsViewB2bAvatarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView tdsIvAvatar;

  @NonNull
  public final ImageView tdsIvBadge;

  private TdsViewB2bAvatarBinding(@NonNull View rootView, @NonNull ImageView tdsIvAvatar, @NonNull ImageView tdsIvBadge) {
    this.rootView = rootView;
    this.tdsIvAvatar = tdsIvAvatar;
    this.tdsIvBadge = tdsIvBadge;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewB2bAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the non-null parent, so bind searches for the layout's
    // views under parent rather than under a separate root.
    inflater.inflate(R.layout.tds_view_b2b_avatar, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewB2bAvatarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_iv_avatar;
      ImageView tdsIvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvAvatar == null) {
        break missingId;
      }

      id = R.id.tds_iv_badge;
      ImageView tdsIvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBadge == null) {
        break missingId;
      }

      // rootView is kept uncast because here it is the parent supplied by the caller, whose type
      // the binding does not fix.
      return new TdsViewB2bAvatarBinding(rootView, tdsIvAvatar, tdsIvBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
