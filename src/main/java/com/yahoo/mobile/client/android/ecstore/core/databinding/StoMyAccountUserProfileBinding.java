/*
 * Binds the sto_my_account_user_profile layout, a LinearLayout root with text views, containers
 * and two child views that are bound as nested bindings. bind looks up nine child ids in a fixed
 * order. For profile_user_avata and rating_center it passes the found view to
 * StoMyAccountUserAvatarBinding.bind and StoMyAccountRatingCenterBinding.bind, so those nested
 * bindings are built and checked before the remaining lookups. The result exposes the nested
 * bindings rather than bare views, so callers reach the avatar image through
 * profileUserAvata.userAvatar. Any missing view ends in a NullPointerException naming its
 * resource.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoMyAccountUserProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding, not the View; the view found under profile_user_avata is
   * profileUserAvata.getRoot().
   */
  @NonNull
  public final StoMyAccountUserAvatarBinding profileUserAvata;

  @NonNull
  public final TextView profileUserName;

  @NonNull
  public final TextView profileUserUid;

  @NonNull
  public final StoMyAccountRatingCenterBinding ratingCenter;

  @NonNull
  public final LinearLayout trophyProfileContainer;

  @NonNull
  public final TextView trophyProfileExp;

  @NonNull
  public final FrameLayout trophyProfileExpContainer;

  @NonNull
  public final TextView trophyProfileLevel;

  @NonNull
  public final FrameLayout trophyProfileLevelContainer;

  private StoMyAccountUserProfileBinding(@NonNull LinearLayout rootView,
      @NonNull StoMyAccountUserAvatarBinding profileUserAvata, @NonNull TextView profileUserName,
      @NonNull TextView profileUserUid, @NonNull StoMyAccountRatingCenterBinding ratingCenter,
      @NonNull LinearLayout trophyProfileContainer, @NonNull TextView trophyProfileExp,
      @NonNull FrameLayout trophyProfileExpContainer, @NonNull TextView trophyProfileLevel,
      @NonNull FrameLayout trophyProfileLevelContainer) {
    this.rootView = rootView;
    this.profileUserAvata = profileUserAvata;
    this.profileUserName = profileUserName;
    this.profileUserUid = profileUserUid;
    this.ratingCenter = ratingCenter;
    this.trophyProfileContainer = trophyProfileContainer;
    this.trophyProfileExp = trophyProfileExp;
    this.trophyProfileExpContainer = trophyProfileExpContainer;
    this.trophyProfileLevel = trophyProfileLevel;
    this.trophyProfileLevelContainer = trophyProfileLevelContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoMyAccountUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoMyAccountUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent afterwards only if attachToParent is
    // set; both paths then go through bind.
    View root = inflater.inflate(R.layout.sto_my_account_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoMyAccountUserProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.profile_user_avata;
      View profileUserAvata = ViewBindings.findChildViewById(rootView, id);
      if (profileUserAvata == null) {
        break missingId;
      }
      // The nested bind throws on its own if one of its three children is missing, with that
      // child's id in the message. In that case the outer lookups after this point are never
      // reached.
      StoMyAccountUserAvatarBinding binding_profileUserAvata = StoMyAccountUserAvatarBinding.bind(profileUserAvata);

      id = R.id.profile_user_name;
      TextView profileUserName = ViewBindings.findChildViewById(rootView, id);
      if (profileUserName == null) {
        break missingId;
      }

      id = R.id.profile_user_uid;
      TextView profileUserUid = ViewBindings.findChildViewById(rootView, id);
      if (profileUserUid == null) {
        break missingId;
      }

      id = R.id.rating_center;
      View ratingCenter = ViewBindings.findChildViewById(rootView, id);
      if (ratingCenter == null) {
        break missingId;
      }
      // As with the avatar, StoMyAccountRatingCenterBinding.bind checks its own children before
      // the trophy views below are looked up.
      StoMyAccountRatingCenterBinding binding_ratingCenter = StoMyAccountRatingCenterBinding.bind(ratingCenter);

      id = R.id.trophy_profile_container;
      LinearLayout trophyProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (trophyProfileContainer == null) {
        break missingId;
      }

      id = R.id.trophy_profile_exp;
      TextView trophyProfileExp = ViewBindings.findChildViewById(rootView, id);
      if (trophyProfileExp == null) {
        break missingId;
      }

      id = R.id.trophy_profile_exp_container;
      FrameLayout trophyProfileExpContainer = ViewBindings.findChildViewById(rootView, id);
      if (trophyProfileExpContainer == null) {
        break missingId;
      }

      id = R.id.trophy_profile_level;
      TextView trophyProfileLevel = ViewBindings.findChildViewById(rootView, id);
      if (trophyProfileLevel == null) {
        break missingId;
      }

      id = R.id.trophy_profile_level_container;
      FrameLayout trophyProfileLevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (trophyProfileLevelContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new StoMyAccountUserProfileBinding((LinearLayout) rootView, binding_profileUserAvata,
          profileUserName, profileUserUid, binding_ratingCenter, trophyProfileContainer,
          trophyProfileExp, trophyProfileExpContainer, trophyProfileLevel,
          trophyProfileLevelContainer);
    }
    // For example, if rating_center is absent, id still holds R.id.rating_center here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
