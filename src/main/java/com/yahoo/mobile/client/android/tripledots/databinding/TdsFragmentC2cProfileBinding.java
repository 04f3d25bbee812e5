/*
 * Gives typed access to an inflated ConstraintLayout layout with twenty-nine required children,
 * mostly ImageViews, TextViews and LinearLayout containers, plus two ViewStubs, a RecyclerView, a
 * nested ConstraintLayout and several custom views. inflate always ends in bind, which finds each
 * child in a fixed order and builds the instance only if every lookup succeeds; otherwise it
 * throws with the first missing id's name. Fields are final and set once, so they stay valid as
 * long as the caller keeps this view tree.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileAddFriendButton;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileFollowButton;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileIntroductionView;

/**
 * Binds the tds_fragment_c2c_profile layout.
 */
public final class TdsFragmentC2cProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * tdsAddFriend is an ImageView while tdsAddFriendButton below is a C2cProfileAddFriendButton;
   * they come from different ids and are separate views.
   */
  @NonNull
  public final ImageView tdsAddFriend;

  @NonNull
  public final C2cProfileAddFriendButton tdsAddFriendButton;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final ImageView tdsAvatarEdit;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final ImageView tdsBackground;

  @NonNull
  public final LinearLayout tdsButtonPanel;

  /**
   * Typed as plain View, so the lookup accepts whatever view class the layout uses under this id.
   */
  @NonNull
  public final View tdsC2cProfileDivider;

  /**
   * This and tdsGreetingViewStub hold ViewStub objects; once a stub is inflated it leaves the
   * hierarchy, so these fields never refer to the inflated views.
   */
  @NonNull
  public final ViewStub tdsC2cProfileLoadingViewStub;

  @NonNull
  public final ImageView tdsC2cProfileMore;

  /**
   * A ConstraintLayout found beneath the root and distinct from rootView; getRoot returns the
   * outer one, not this.
   */
  @NonNull
  public final ConstraintLayout tdsContainer;

  @NonNull
  public final C2cProfileFollowButton tdsFollowButton;

  /**
   * Follower, following and friends each get their own container, count TextView and lock
   * ImageView, found by separate ids; this class shares no state between the three sets.
   */
  @NonNull
  public final LinearLayout tdsFollowerContainer;

  @NonNull
  public final TextView tdsFollowerCount;

  @NonNull
  public final ImageView tdsFollowerLock;

  @NonNull
  public final LinearLayout tdsFollowingContainer;

  @NonNull
  public final TextView tdsFollowingCount;

  @NonNull
  public final ImageView tdsFollowingLock;

  @NonNull
  public final LinearLayout tdsFriendsContainer;

  @NonNull
  public final TextView tdsFriendsCount;

  @NonNull
  public final ImageView tdsFriendsLock;

  @NonNull
  public final ViewStub tdsGreetingViewStub;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final TextView tdsProfileId;

  @NonNull
  public final ImageView tdsQrCode;

  /**
   * Only found here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView tdsRvShortcuts;

  @NonNull
  public final C2cProfileIntroductionView tdsSelfIntroduction;

  @NonNull
  public final ImageView tdsSettings;

  @NonNull
  public final LinearLayout tdsTagContainer;

  /**
   * Only bind calls this private constructor, and only after every argument has been found
   * non-null.
   */
  private TdsFragmentC2cProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAddFriend, @NonNull C2cProfileAddFriendButton tdsAddFriendButton, @NonNull ImageView tdsAvatar, @NonNull ImageView tdsAvatarEdit, @NonNull ImageView tdsBack, @NonNull ImageView tdsBackground, @NonNull LinearLayout tdsButtonPanel, @NonNull View tdsC2cProfileDivider, @NonNull ViewStub tdsC2cProfileLoadingViewStub, @NonNull ImageView tdsC2cProfileMore, @NonNull ConstraintLayout tdsContainer, @NonNull C2cProfileFollowButton tdsFollowButton, @NonNull LinearLayout tdsFollowerContainer, @NonNull TextView tdsFollowerCount, @NonNull ImageView tdsFollowerLock, @NonNull LinearLayout tdsFollowingContainer, @NonNull TextView tdsFollowingCount, @NonNull ImageView tdsFollowingLock, @NonNull LinearLayout tdsFriendsContainer, @NonNull TextView tdsFriendsCount, @NonNull ImageView tdsFriendsLock, @NonNull ViewStub tdsGreetingViewStub, @NonNull TextView tdsName, @NonNull TextView tdsProfileId, @NonNull ImageView tdsQrCode, @NonNull RecyclerView tdsRvShortcuts, @NonNull C2cProfileIntroductionView tdsSelfIntroduction, @NonNull ImageView tdsSettings, @NonNull LinearLayout tdsTagContainer) {
    this.rootView = rootView;
    this.tdsAddFriend = tdsAddFriend;
    this.tdsAddFriendButton = tdsAddFriendButton;
    this.tdsAvatar = tdsAvatar;
    this.tdsAvatarEdit = tdsAvatarEdit;
    this.tdsBack = tdsBack;
    this.tdsBackground = tdsBackground;
    this.tdsButtonPanel = tdsButtonPanel;
    this.tdsC2cProfileDivider = tdsC2cProfileDivider;
    this.tdsC2cProfileLoadingViewStub = tdsC2cProfileLoadingViewStub;
    this.tdsC2cProfileMore = tdsC2cProfileMore;
    this.tdsContainer = tdsContainer;
    this.tdsFollowButton = tdsFollowButton;
    this.tdsFollowerContainer = tdsFollowerContainer;
    this.tdsFollowerCount = tdsFollowerCount;
    this.tdsFollowerLock = tdsFollowerLock;
    this.tdsFollowingContainer = tdsFollowingContainer;
    this.tdsFollowingCount = tdsFollowingCount;
    this.tdsFollowingLock = tdsFollowingLock;
    this.tdsFriendsContainer = tdsFriendsContainer;
    this.tdsFriendsCount = tdsFriendsCount;
    this.tdsFriendsLock = tdsFriendsLock;
    this.tdsGreetingViewStub = tdsGreetingViewStub;
    this.tdsName = tdsName;
    this.tdsProfileId = tdsProfileId;
    this.tdsQrCode = tdsQrCode;
    this.tdsRvShortcuts = tdsRvShortcuts;
    this.tdsSelfIntroduction = tdsSelfIntroduction;
    this.tdsSettings = tdsSettings;
    this.tdsTagContainer = tdsTagContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the outer ConstraintLayout passed to bind, not the nested tdsContainer.
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent LayoutParams and stays unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps inflation apart from attaching: parent only supplies LayoutParams and
    // addView does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileBinding bind(@NonNull View rootView) {
    int id;
    // Twenty-nine lookups run in field order, each storing its id first so a break leaves the
    // failing one behind. If only tds_tag_container, the last, is missing, all twenty-eight
    // earlier lookups succeed before the break and the message names tds_tag_container; if several
    // are missing, only the earliest is reported.
    missingId: {
      id = R.id.tds_add_friend;
      ImageView tdsAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_add_friend_button;
      C2cProfileAddFriendButton tdsAddFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsAddFriendButton == null) {
        break missingId;
      }

      id = R.id.tds_avatar;
      ImageView tdsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatar == null) {
        break missingId;
      }

      id = R.id.tds_avatar_edit;
      ImageView tdsAvatarEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatarEdit == null) {
        break missingId;
      }

      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_background;
      ImageView tdsBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackground == null) {
        break missingId;
      }

      id = R.id.tds_button_panel;
      LinearLayout tdsButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (tdsButtonPanel == null) {
        break missingId;
      }

      // A missing divider fails the bind like any other child, even though its type is plain View.
      id = R.id.tds_c2c_profile_divider;
      View tdsC2cProfileDivider = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cProfileDivider == null) {
        break missingId;
      }

      id = R.id.tds_c2c_profile_loading_view_stub;
      ViewStub tdsC2cProfileLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cProfileLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_c2c_profile_more;
      ImageView tdsC2cProfileMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cProfileMore == null) {
        break missingId;
      }

      // The result is cast to ConstraintLayout on assignment, so if the layout used another view
      // class under tds_container this line would throw ClassCastException rather than break.
      id = R.id.tds_container;
      ConstraintLayout tdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainer == null) {
        break missingId;
      }

      id = R.id.tds_follow_button;
      C2cProfileFollowButton tdsFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowButton == null) {
        break missingId;
      }

      id = R.id.tds_follower_container;
      LinearLayout tdsFollowerContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowerContainer == null) {
        break missingId;
      }

      id = R.id.tds_follower_count;
      TextView tdsFollowerCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowerCount == null) {
        break missingId;
      }

      id = R.id.tds_follower_lock;
      ImageView tdsFollowerLock = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowerLock == null) {
        break missingId;
      }

      id = R.id.tds_following_container;
      LinearLayout tdsFollowingContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowingContainer == null) {
        break missingId;
      }

      id = R.id.tds_following_count;
      TextView tdsFollowingCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowingCount == null) {
        break missingId;
      }

      id = R.id.tds_following_lock;
      ImageView tdsFollowingLock = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowingLock == null) {
        break missingId;
      }

      // Friends lookups come after follower and following, so a layout missing both
      // tds_follower_count and tds_friends_lock reports only tds_follower_count.
      id = R.id.tds_friends_container;
      LinearLayout tdsFriendsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsFriendsContainer == null) {
        break missingId;
      }

      id = R.id.tds_friends_count;
      TextView tdsFriendsCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsFriendsCount == null) {
        break missingId;
      }

      id = R.id.tds_friends_lock;
      ImageView tdsFriendsLock = ViewBindings.findChildViewById(rootView, id);
      if (tdsFriendsLock == null) {
        break missingId;
      }

      id = R.id.tds_greeting_view_stub;
      ViewStub tdsGreetingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsGreetingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_profile_id;
      TextView tdsProfileId = ViewBindings.findChildViewById(rootView, id);
      if (tdsProfileId == null) {
        break missingId;
      }

      id = R.id.tds_qr_code;
      ImageView tdsQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tdsQrCode == null) {
        break missingId;
      }

      id = R.id.tds_rv_shortcuts;
      RecyclerView tdsRvShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvShortcuts == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction;
      C2cProfileIntroductionView tdsSelfIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroduction == null) {
        break missingId;
      }

      id = R.id.tds_settings;
      ImageView tdsSettings = ViewBindings.findChildViewById(rootView, id);
      if (tdsSettings == null) {
        break missingId;
      }

      // Last lookup; passing it is what lets control fall through to the constructor call.
      id = R.id.tds_tag_container;
      LinearLayout tdsTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsTagContainer == null) {
        break missingId;
      }

      // Many arguments share a type, such as the ImageViews and TextViews, so a swapped pair would
      // compile yet bind the wrong views; the order must match the constructor, and rootView must
      // be a ConstraintLayout for the cast.
      return new TdsFragmentC2cProfileBinding((ConstraintLayout) rootView, tdsAddFriend, tdsAddFriendButton, tdsAvatar, tdsAvatarEdit, tdsBack, tdsBackground, tdsButtonPanel, tdsC2cProfileDivider, tdsC2cProfileLoadingViewStub, tdsC2cProfileMore, tdsContainer, tdsFollowButton, tdsFollowerContainer, tdsFollowerCount, tdsFollowerLock, tdsFollowingContainer, tdsFollowingCount, tdsFollowingLock, tdsFriendsContainer, tdsFriendsCount, tdsFriendsLock, tdsGreetingViewStub, tdsName, tdsProfileId, tdsQrCode, tdsRvShortcuts, tdsSelfIntroduction, tdsSettings, tdsTagContainer);
    }
    // Reached only via a break; getResourceName turns the stored id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
