/*
 * Binds the rating-profile layout, whose root is a FrameLayout, to typed final fields so callers
 * reach its views without repeated lookups. Either inflate overload inflates the layout and hands
 * the root to bind. bind looks up each required child by ID in a fixed order and wraps the three
 * user-state includes in their own StoUserStateBinding. Only after all of that does it call the
 * private constructor. If any lookup fails, bind throws NullPointerException naming the first
 * missing ID, so a returned instance never holds a null looked-up view; the fields are set once
 * and never reassigned.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.HaloView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoFragmentRatingProfileBinding implements ViewBinding {
  /**
   * The inflated root itself, reachable only through getRoot; the public fields below are all
   * views inside it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HaloView avatarHalo;

  @NonNull
  public final View dividerLikeAndPhoto;

  @NonNull
  public final View dividerReviewAndLike;

  @NonNull
  public final TextView levelTag;

  @NonNull
  public final AppBarLayout ratingProfileAppbarLayout;

  @NonNull
  public final CoordinatorLayout ratingProfileChildContent;

  @NonNull
  public final FrameLayout ratingProfileLevelTagContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ECSuperImageView userAvatar;

  @NonNull
  public final LinearLayout userProfileContainer;

  @NonNull
  public final TextView userProfileNameTextview;

  /**
   * Nested binding over the included view with ID user_state_like; that view's own children are
   * reached through this object rather than through fields of this class.
   */
  @NonNull
  public final StoUserStateBinding userStateLike;

  @NonNull
  public final StoUserStateBinding userStatePhoto;

  @NonNull
  public final StoUserStateBinding userStateReview;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, which has already checked each looked-up view
   * against null before getting here.
   */
  private StoFragmentRatingProfileBinding(@NonNull FrameLayout rootView,
      @NonNull HaloView avatarHalo, @NonNull View dividerLikeAndPhoto,
      @NonNull View dividerReviewAndLike, @NonNull TextView levelTag,
      @NonNull AppBarLayout ratingProfileAppbarLayout,
      @NonNull CoordinatorLayout ratingProfileChildContent,
      @NonNull FrameLayout ratingProfileLevelTagContainer, @NonNull TabLayout tabLayout,
      @NonNull ECSuperImageView userAvatar, @NonNull LinearLayout userProfileContainer,
      @NonNull TextView userProfileNameTextview, @NonNull StoUserStateBinding userStateLike,
      @NonNull StoUserStateBinding userStatePhoto, @NonNull StoUserStateBinding userStateReview,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.avatarHalo = avatarHalo;
    this.dividerLikeAndPhoto = dividerLikeAndPhoto;
    this.dividerReviewAndLike = dividerReviewAndLike;
    this.levelTag = levelTag;
    this.ratingProfileAppbarLayout = ratingProfileAppbarLayout;
    this.ratingProfileChildContent = ratingProfileChildContent;
    this.ratingProfileLevelTagContainer = ratingProfileLevelTagContainer;
    this.tabLayout = tabLayout;
    this.userAvatar = userAvatar;
    this.userProfileContainer = userProfileContainer;
    this.userProfileNameTextview = userProfileNameTextview;
    this.userStateLike = userStateLike;
    this.userStatePhoto = userStatePhoto;
    this.userStateReview = userStateReview;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given layout params from a parent,
   * and any layout_* attributes on it go unused.
   */
  @NonNull
  public static StoFragmentRatingProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentRatingProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params suited to that parent;
    // attaching is done separately by the check below.
    View root = inflater.inflate(R.layout.sto_fragment_rating_profile, parent, false);
    // A true flag with a null parent fails at addView, so callers that attach must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentRatingProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Labelled block: every failed lookup breaks out to the throw with id still holding that
    // lookup's ID, while success returns from inside. The code after the block therefore runs only
    // on failure.
    missingId: {
      id = R.id.avatar_halo;
      HaloView avatarHalo = ViewBindings.findChildViewById(rootView, id);
      if (avatarHalo == null) {
        break missingId;
      }

      id = R.id.divider_like_and_photo;
      View dividerLikeAndPhoto = ViewBindings.findChildViewById(rootView, id);
      if (dividerLikeAndPhoto == null) {
        break missingId;
      }

      id = R.id.divider_review_and_like;
      View dividerReviewAndLike = ViewBindings.findChildViewById(rootView, id);
      if (dividerReviewAndLike == null) {
        break missingId;
      }

      id = R.id.level_tag;
      TextView levelTag = ViewBindings.findChildViewById(rootView, id);
      if (levelTag == null) {
        break missingId;
      }

      id = R.id.rating_profile_appbar_layout;
      AppBarLayout ratingProfileAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingProfileAppbarLayout == null) {
        break missingId;
      }

      id = R.id.rating_profile_child_content;
      CoordinatorLayout ratingProfileChildContent = ViewBindings.findChildViewById(rootView, id);
      if (ratingProfileChildContent == null) {
        break missingId;
      }

      id = R.id.rating_profile_level_tag_container;
      FrameLayout ratingProfileLevelTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingProfileLevelTagContainer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ECSuperImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_profile_container;
      LinearLayout userProfileContainer = ViewBindings.findChildViewById(rootView, id);
      if (userProfileContainer == null) {
        break missingId;
      }

      id = R.id.user_profile_name_textview;
      TextView userProfileNameTextview = ViewBindings.findChildViewById(rootView, id);
      if (userProfileNameTextview == null) {
        break missingId;
      }

      // The include is first found as a plain View and then handed to StoUserStateBinding.bind.
      // Any exception from that call propagates from here unchanged instead of going through the
      // missingId path.
      id = R.id.user_state_like;
      View userStateLikeView = ViewBindings.findChildViewById(rootView, id);
      if (userStateLikeView == null) {
        break missingId;
      }
      StoUserStateBinding userStateLike = StoUserStateBinding.bind(userStateLikeView);

      id = R.id.user_state_photo;
      View userStatePhotoView = ViewBindings.findChildViewById(rootView, id);
      if (userStatePhotoView == null) {
        break missingId;
      }
      StoUserStateBinding userStatePhoto = StoUserStateBinding.bind(userStatePhotoView);

      id = R.id.user_state_review;
      View userStateReviewView = ViewBindings.findChildViewById(rootView, id);
      if (userStateReviewView == null) {
        break missingId;
      }
      StoUserStateBinding userStateReview = StoUserStateBinding.bind(userStateReviewView);

      // Lookups run in declaration order, so only the first missing view is reported. For example,
      // if both tab_layout and view_pager are absent, the message names tab_layout.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new StoFragmentRatingProfileBinding((FrameLayout) rootView, avatarHalo,
          dividerLikeAndPhoto, dividerReviewAndLike, levelTag, ratingProfileAppbarLayout,
          ratingProfileChildContent, ratingProfileLevelTagContainer, tabLayout, userAvatar,
          userProfileContainer, userProfileNameTextview, userStateLike, userStatePhoto,
          userStateReview, viewPager);
    }
    // Turns the numeric ID into its full resource name, in the package:type/entry form, so the
    // message says which view was absent rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
