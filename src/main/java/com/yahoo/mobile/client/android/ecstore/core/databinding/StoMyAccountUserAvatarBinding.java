/*
 * Binds the views of the sto_my_account_user_avatar layout: a FrameLayout root holding a HaloView,
 * a FrameLayout and an ECSuperImageView. Both inflate overloads end in bind. bind looks up the
 * three children by id in a fixed order. It returns a binding holding all of them, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.HaloView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoMyAccountUserAvatarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HaloView avatarHalo;

  @NonNull
  public final FrameLayout btnEditUserProfile;

  @NonNull
  public final ECSuperImageView userAvatar;

  private StoMyAccountUserAvatarBinding(@NonNull FrameLayout rootView,
      @NonNull HaloView avatarHalo, @NonNull FrameLayout btnEditUserProfile,
      @NonNull ECSuperImageView userAvatar) {
    this.rootView = rootView;
    this.avatarHalo = avatarHalo;
    this.btnEditUserProfile = btnEditUserProfile;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMyAccountUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMyAccountUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so parent only supplies layout parameters here. The view
    // is added afterwards by addView when requested, so bind receives the same layout root either
    // way.
    View root = inflater.inflate(R.layout.sto_my_account_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoMyAccountUserAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.avatar_halo;
      HaloView avatarHalo = ViewBindings.findChildViewById(rootView, id);
      if (avatarHalo == null) {
        break missingId;
      }

      id = R.id.btn_edit_user_profile;
      FrameLayout btnEditUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditUserProfile == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout, matching the getRoot return type; any
      // other root type throws ClassCastException here.
      return new StoMyAccountUserAvatarBinding((FrameLayout) rootView, avatarHalo,
          btnEditUserProfile, userAvatar);
    }
    // Turns the numeric id into its full resource name so the message shows which child was
    // missing. For example, a layout without user_avatar passes the first two lookups and is
    // reported as user_avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
