/*
 * Binds the tds_fragment_c2c_friend_following_list layout: an EmptyView, a ViewStub for loading
 * and a RecyclerView under a FrameLayout root. inflate creates the tree and passes its root to
 * bind. bind finds the three children in order and throws for the first missing one, otherwise
 * building the instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_c2c_friend_following_list layout.
 */
public final class TdsFragmentC2cFriendFollowingListBinding implements ViewBinding {
  /**
   * Private root, typed FrameLayout. bind casts to this type, so any other root type fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyView tdsEmptyView;

  /**
   * References the stub itself. After the stub is inflated it is removed from the hierarchy, so
   * this field no longer points at a displayed view.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final RecyclerView tdsRvFollowingList;

  private TdsFragmentC2cFriendFollowingListBinding(@NonNull FrameLayout rootView, @NonNull EmptyView tdsEmptyView, @NonNull ViewStub tdsLoadingViewStub, @NonNull RecyclerView tdsRvFollowingList) {
    this.rootView = rootView;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsRvFollowingList = tdsRvFollowingList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cFriendFollowingListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cFriendFollowingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_friend_following_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cFriendFollowingListBinding bind(@NonNull View rootView) {
    int id;
    // A break from any check skips construction, with id still naming the view not found.
    missingId: {
      id = R.id.tds_empty_view;
      EmptyView tdsEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsEmptyView == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_rv_following_list;
      RecyclerView tdsRvFollowingList = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvFollowingList == null) {
        break missingId;
      }

      // Reached only once all three views were found.
      return new TdsFragmentC2cFriendFollowingListBinding((FrameLayout) rootView, tdsEmptyView, tdsLoadingViewStub, tdsRvFollowingList);
    }
    // Reports just the first missing view, by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
