/*
 * Gives typed access to an inflated ConstraintLayout layout holding a ChannelHeader, an avatar
 * ImageView, a name TextView, two LinearLayouts, add-friend and follow buttons, a FrameLayout and
 * a ViewStub. inflate always passes the new tree to bind, which searches for the nine children one
 * by one and builds the instance only when every lookup succeeds. The first missing child aborts
 * the whole bind with a NullPointerException naming its id, so callers never receive a binding
 * with some fields unset.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileAddFriendButton;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileFollowButton;
import com.yahoo.mobile.client.android.tripledots.ui.channelheader.ChannelHeader;

/**
 * Binds the tds_fragment_c2c_greeting_chat_room layout.
 */
public final class TdsFragmentC2cGreetingChatRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final C2cProfileAddFriendButton tdsAddFriendButton;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final LinearLayout tdsButtonPanel;

  @NonNull
  public final ChannelHeader tdsChannelHeader;

  @NonNull
  public final FrameLayout tdsContainer;

  @NonNull
  public final C2cProfileFollowButton tdsFollowButton;

  /**
   * Holds the ViewStub object itself; once the stub is inflated Android removes it from the
   * hierarchy, so this field never points at the view it inflates.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final LinearLayout tdsProfile;

  private TdsFragmentC2cGreetingChatRoomBinding(@NonNull ConstraintLayout rootView, @NonNull C2cProfileAddFriendButton tdsAddFriendButton, @NonNull ImageView tdsAvatar, @NonNull LinearLayout tdsButtonPanel, @NonNull ChannelHeader tdsChannelHeader, @NonNull FrameLayout tdsContainer, @NonNull C2cProfileFollowButton tdsFollowButton, @NonNull ViewStub tdsLoadingViewStub, @NonNull TextView tdsName, @NonNull LinearLayout tdsProfile) {
    this.rootView = rootView;
    this.tdsAddFriendButton = tdsAddFriendButton;
    this.tdsAvatar = tdsAvatar;
    this.tdsButtonPanel = tdsButtonPanel;
    this.tdsChannelHeader = tdsChannelHeader;
    this.tdsContainer = tdsContainer;
    this.tdsFollowButton = tdsFollowButton;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsName = tdsName;
    this.tdsProfile = tdsProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cGreetingChatRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes have no parent to build
    // LayoutParams from; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cGreetingChatRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps inflation and attaching apart: parent only supplies LayoutParams and
    // addView does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_greeting_chat_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cGreetingChatRoomBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so a break leaves the failing id behind; for example, a
    // layout lacking only tds_name passes seven checks, breaks at the eighth and never searches
    // for tds_profile.
    missingId: {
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

      id = R.id.tds_button_panel;
      LinearLayout tdsButtonPanel = ViewBindings.findChildViewById(rootView, id);
      if (tdsButtonPanel == null) {
        break missingId;
      }

      id = R.id.tds_channel_header;
      ChannelHeader tdsChannelHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsChannelHeader == null) {
        break missingId;
      }

      id = R.id.tds_container;
      FrameLayout tdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainer == null) {
        break missingId;
      }

      id = R.id.tds_follow_button;
      C2cProfileFollowButton tdsFollowButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsFollowButton == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_profile;
      LinearLayout tdsProfile = ViewBindings.findChildViewById(rootView, id);
      if (tdsProfile == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; rootView must be a ConstraintLayout,
      // or the cast throws ClassCastException.
      return new TdsFragmentC2cGreetingChatRoomBinding((ConstraintLayout) rootView, tdsAddFriendButton, tdsAvatar, tdsButtonPanel, tdsChannelHeader, tdsContainer, tdsFollowButton, tdsLoadingViewStub, tdsName, tdsProfile);
    }
    // Reached only through a break, when id holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
