/*
 * Binds the tds_fragment_c2c_friend_list layout: an EmptyView, a loading ViewStub and a
 * RecyclerView under a ConstraintLayout root. inflate builds the tree and hands its root to bind.
 * bind looks up each child in order and throws for the first one absent, otherwise creating the
 * instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_c2c_friend_list layout.
 */
public final class TdsFragmentC2cFriendListBinding implements ViewBinding {
  /**
   * Private root typed ConstraintLayout, while the following-list binding searches the same
   * empty-view and stub IDs under a FrameLayout root. The root type is what bind casts to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView tdsEmptyView;

  /**
   * Keeps the stub reference. Once the stub is inflated it leaves the hierarchy, so the inflated
   * view must be obtained from ViewStub.inflate.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final RecyclerView tdsRvFriendList;

  private TdsFragmentC2cFriendListBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView tdsEmptyView, @NonNull ViewStub tdsLoadingViewStub, @NonNull RecyclerView tdsRvFriendList) {
    this.rootView = rootView;
    this.tdsEmptyView = tdsEmptyView;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsRvFriendList = tdsRvFriendList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because the inflater never attaches. Attaching with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cFriendListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup. A break exits with the missing ID and skips the
    // constructor.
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

      id = R.id.tds_rv_friend_list;
      RecyclerView tdsRvFriendList = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvFriendList == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout's root is another
      // type.
      return new TdsFragmentC2cFriendListBinding((ConstraintLayout) rootView, tdsEmptyView, tdsLoadingViewStub, tdsRvFriendList);
    }
    // Only the first missing view in lookup order is named in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
