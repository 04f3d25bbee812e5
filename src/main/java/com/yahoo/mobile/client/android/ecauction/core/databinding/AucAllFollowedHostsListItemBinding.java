/*
 * Binds one row of the auc_all_followed_hosts_list_item layout: a follow button, a profile image,
 * a spacer and two text views under a ConstraintLayout root. A row comes from inflate, or from
 * bind on an existing row view. bind finds the five children by ID and throws on the first one
 * that is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucAllFollowedHostsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FollowCapsuleButton fcbHostListFollow;

  @NonNull
  public final ECSuperImageView ivHostListProfile;

  /**
   * Even though this is only a Space, bind requires it like any other child, so a layout without
   * it fails to bind.
   */
  @NonNull
  public final Space spaceHostListNameCount;

  @NonNull
  public final TextView tvHostListFollowCount;

  @NonNull
  public final TextView tvHostListName;

  /**
   * The parameter order matches the order of lookups in bind; the constructor itself does no
   * checks and relies on bind for non-null views.
   */
  private AucAllFollowedHostsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FollowCapsuleButton fcbHostListFollow,
      @NonNull ECSuperImageView ivHostListProfile, @NonNull Space spaceHostListNameCount,
      @NonNull TextView tvHostListFollowCount, @NonNull TextView tvHostListName) {
    this.rootView = rootView;
    this.fcbHostListFollow = fcbHostListFollow;
    this.ivHostListProfile = ivHostListProfile;
    this.spaceHostListNameCount = spaceHostListNameCount;
    this.tvHostListFollowCount = tvHostListFollowCount;
    this.tvHostListName = tvHostListName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucAllFollowedHostsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater ignores any layout params declared on the row root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucAllFollowedHostsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_all_followed_hosts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucAllFollowedHostsListItemBinding bind(@NonNull View rootView) {
    // Holds the ID being resolved. fcb_host_list_follow is checked first and tv_host_list_name
    // last, so if both are missing, only the follow button is reported.
    int id;
    missingId: {
      id = R.id.fcb_host_list_follow;
      FollowCapsuleButton fcbHostListFollow = ViewBindings.findChildViewById(rootView, id);
      if (fcbHostListFollow == null) {
        break missingId;
      }

      id = R.id.iv_host_list_profile;
      ECSuperImageView ivHostListProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivHostListProfile == null) {
        break missingId;
      }

      id = R.id.space_host_list_name_count;
      Space spaceHostListNameCount = ViewBindings.findChildViewById(rootView, id);
      if (spaceHostListNameCount == null) {
        break missingId;
      }

      id = R.id.tv_host_list_follow_count;
      TextView tvHostListFollowCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHostListFollowCount == null) {
        break missingId;
      }

      id = R.id.tv_host_list_name;
      TextView tvHostListName = ViewBindings.findChildViewById(rootView, id);
      if (tvHostListName == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null; the cast requires the row root to
      // be a ConstraintLayout.
      return new AucAllFollowedHostsListItemBinding((ConstraintLayout) rootView, fcbHostListFollow,
          ivHostListProfile, spaceHostListNameCount, tvHostListFollowCount, tvHostListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
