/*
 * Gives typed access to an inflated ConstraintLayout layout holding a ViewPager2, a TabLayout, a
 * title TextView and three ImageViews. inflate always hands the new tree to bind, which looks up
 * all six children in a fixed order and builds the instance only when each one is found; otherwise
 * it throws with the resource name of the first missing one. Fields are final and set once in the
 * constructor, so callers can keep them for as long as they keep the view tree.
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
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_friend_list_pager layout.
 */
public final class TdsFragmentC2cFriendListPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsAddFriend;

  @NonNull
  public final ImageView tdsBack;

  /**
   * This class does not connect the pager to tdsC2cFriendTabLayout; any linking of tabs and pages
   * happens in the caller.
   */
  @NonNull
  public final ViewPager2 tdsC2cFriendListPager;

  @NonNull
  public final TextView tdsC2cFriendListTitle;

  @NonNull
  public final ImageView tdsC2cFriendListTitleAvatar;

  @NonNull
  public final TabLayout tdsC2cFriendTabLayout;

  private TdsFragmentC2cFriendListPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAddFriend, @NonNull ImageView tdsBack, @NonNull ViewPager2 tdsC2cFriendListPager, @NonNull TextView tdsC2cFriendListTitle, @NonNull ImageView tdsC2cFriendListTitleAvatar, @NonNull TabLayout tdsC2cFriendTabLayout) {
    this.rootView = rootView;
    this.tdsAddFriend = tdsAddFriend;
    this.tdsBack = tdsBack;
    this.tdsC2cFriendListPager = tdsC2cFriendListPager;
    this.tdsC2cFriendListTitle = tdsC2cFriendListTitle;
    this.tdsC2cFriendListTitleAvatar = tdsC2cFriendListTitleAvatar;
    this.tdsC2cFriendTabLayout = tdsC2cFriendTabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cFriendListPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's LayoutParams from, and the
    // root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cFriendListPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attaching, so parent only supplies LayoutParams and
    // addView below does the attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_friend_list_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cFriendListPagerBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a break leaves it on the first missing view: if
    // tds_add_friend and tds_back exist but tds_c2c_friend_list_pager does not, the message names
    // the pager id and the last three views are never searched for.
    missingId: {
      id = R.id.tds_add_friend;
      ImageView tdsAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_c2c_friend_list_pager;
      ViewPager2 tdsC2cFriendListPager = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cFriendListPager == null) {
        break missingId;
      }

      id = R.id.tds_c2c_friend_list_title;
      TextView tdsC2cFriendListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cFriendListTitle == null) {
        break missingId;
      }

      id = R.id.tds_c2c_friend_list_title_avatar;
      ImageView tdsC2cFriendListTitleAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cFriendListTitleAvatar == null) {
        break missingId;
      }

      id = R.id.tds_c2c_friend_tab_layout;
      TabLayout tdsC2cFriendTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsC2cFriendTabLayout == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TdsFragmentC2cFriendListPagerBinding((ConstraintLayout) rootView, tdsAddFriend, tdsBack, tdsC2cFriendListPager, tdsC2cFriendListTitle, tdsC2cFriendListTitleAvatar, tdsC2cFriendTabLayout);
    }
    // getResourceName turns the stored numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
