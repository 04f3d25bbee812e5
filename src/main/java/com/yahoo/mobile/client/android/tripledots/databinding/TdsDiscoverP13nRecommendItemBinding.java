/*
 * Resolves six children of the tds_discover_p13n_recommend_item layout (an add-friend
 * MaterialButton, an avatar ImageView, and four TextViews for title, friend count and two
 * hashtags) and keeps them with the ConstraintLayout root. Instances come from either inflate
 * overload, both ending in bind, or from bind on a tree that already exists. bind checks every
 * child in a fixed order and throws a NullPointerException naming the first missing ID, so no
 * instance is built with a gap.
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
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_p13n_recommend_item layout.
 */
public final class TdsDiscoverP13nRecommendItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnDiscoverP13nRecommendItemAddFriend;

  @NonNull
  public final ImageView tdsIvDiscoverP13nRecommendItemAvatar;

  @NonNull
  public final TextView tdsTvDiscoverP13nRecommendItemFriendCount;

  /**
   * bind requires both hashtag views; a layout with only the first one fails at the hashtag2
   * lookup.
   */
  @NonNull
  public final TextView tdsTvDiscoverP13nRecommendItemHashtag1;

  @NonNull
  public final TextView tdsTvDiscoverP13nRecommendItemHashtag2;

  @NonNull
  public final TextView tdsTvDiscoverP13nRecommendItemTitle;

  /**
   * Four TextView parameters follow one another, so misordering friend count, hashtag1, hashtag2
   * and title in a call still compiles and binds each field to the wrong view.
   */
  private TdsDiscoverP13nRecommendItemBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnDiscoverP13nRecommendItemAddFriend, @NonNull ImageView tdsIvDiscoverP13nRecommendItemAvatar, @NonNull TextView tdsTvDiscoverP13nRecommendItemFriendCount, @NonNull TextView tdsTvDiscoverP13nRecommendItemHashtag1, @NonNull TextView tdsTvDiscoverP13nRecommendItemHashtag2, @NonNull TextView tdsTvDiscoverP13nRecommendItemTitle) {
    this.rootView = rootView;
    this.tdsBtnDiscoverP13nRecommendItemAddFriend = tdsBtnDiscoverP13nRecommendItemAddFriend;
    this.tdsIvDiscoverP13nRecommendItemAvatar = tdsIvDiscoverP13nRecommendItemAvatar;
    this.tdsTvDiscoverP13nRecommendItemFriendCount = tdsTvDiscoverP13nRecommendItemFriendCount;
    this.tdsTvDiscoverP13nRecommendItemHashtag1 = tdsTvDiscoverP13nRecommendItemHashtag1;
    this.tdsTvDiscoverP13nRecommendItemHashtag2 = tdsTvDiscoverP13nRecommendItemHashtag2;
    this.tdsTvDiscoverP13nRecommendItemTitle = tdsTvDiscoverP13nRecommendItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nRecommendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nRecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params while the add stays
    // in the explicit branch below.
    View root = inflater.inflate(R.layout.tds_discover_p13n_recommend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nRecommendItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run button, avatar, friend count, hashtag1, hashtag2, title. With hashtag2 and title
    // both missing, the message names tds_tv_discover_p13n_recommend_item_hashtag2.
    missingId: {
      id = R.id.tds_btn_discover_p13n_recommend_item_add_friend;
      // A view with this ID that is not a MaterialButton causes a ClassCastException here rather
      // than the missing-ID error.
      MaterialButton tdsBtnDiscoverP13nRecommendItemAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnDiscoverP13nRecommendItemAddFriend == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_p13n_recommend_item_avatar;
      ImageView tdsIvDiscoverP13nRecommendItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverP13nRecommendItemAvatar == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_recommend_item_friend_count;
      TextView tdsTvDiscoverP13nRecommendItemFriendCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nRecommendItemFriendCount == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_recommend_item_hashtag1;
      TextView tdsTvDiscoverP13nRecommendItemHashtag1 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nRecommendItemHashtag1 == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_recommend_item_hashtag2;
      TextView tdsTvDiscoverP13nRecommendItemHashtag2 = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nRecommendItemHashtag2 == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_recommend_item_title;
      TextView tdsTvDiscoverP13nRecommendItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nRecommendItemTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and the arguments follow the constructor's
      // order, not the lookup order above.
      return new TdsDiscoverP13nRecommendItemBinding((ConstraintLayout) rootView, tdsBtnDiscoverP13nRecommendItemAddFriend, tdsIvDiscoverP13nRecommendItemAvatar, tdsTvDiscoverP13nRecommendItemFriendCount, tdsTvDiscoverP13nRecommendItemHashtag1, tdsTvDiscoverP13nRecommendItemHashtag2, tdsTvDiscoverP13nRecommendItemTitle);
    }
    // Reached only by a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
