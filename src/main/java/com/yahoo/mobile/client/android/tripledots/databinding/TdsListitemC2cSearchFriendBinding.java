/*
 * Inflates or wraps the tds_listitem_c2c_search_friend row, rooted in a LinearLayout, and exposes
 * its add-friend button, avatar, description and name as typed fields. Both inflate paths funnel
 * into bind, which checks the four children in declaration order and calls the private constructor
 * only when all are found. Otherwise it throws a NullPointerException naming the first missing
 * one.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileAddFriendButton;

/**
 * Binds the tds_listitem_c2c_search_friend layout.
 */
public final class TdsListitemC2cSearchFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as C2cProfileAddFriendButton, so the view with this ID must be of that class; any other
   * type fails the cast when bind assigns the lookup result.
   */
  @NonNull
  public final C2cProfileAddFriendButton tdsAddFriendButton;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final TextView tdsDescription;

  @NonNull
  public final TextView tdsName;

  private TdsListitemC2cSearchFriendBinding(@NonNull LinearLayout rootView, @NonNull C2cProfileAddFriendButton tdsAddFriendButton, @NonNull ImageView tdsAvatar, @NonNull TextView tdsDescription, @NonNull TextView tdsName) {
    this.rootView = rootView;
    this.tdsAddFriendButton = tdsAddFriendButton;
    this.tdsAvatar = tdsAvatar;
    this.tdsDescription = tdsDescription;
    this.tdsName = tdsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cSearchFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cSearchFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated row root because attachToRoot is false; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.tds_listitem_c2c_search_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cSearchFriendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first; if it is missing, the avatar, description and name are never looked up.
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

      id = R.id.tds_description;
      TextView tdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsDescription == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      return new TdsListitemC2cSearchFriendBinding((LinearLayout) rootView, tdsAddFriendButton, tdsAvatar, tdsDescription, tdsName);
    }
    // getResourceName resolves the int in id to its package-qualified name so the message says
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
