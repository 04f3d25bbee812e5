/*
 * Binds the tds_fragment_c2c_add_friend_collection layout: close and settings images, a
 * C2cSearchBarView and a FrameLayout container. inflate produces the tree and hands its root to
 * bind. bind looks up the four children in order and throws for the first missing one, otherwise
 * building the instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.C2cSearchBarView;

/**
 * Binds the tds_fragment_c2c_add_friend_collection layout.
 */
public final class TdsFragmentC2cAddFriendCollectionBinding implements ViewBinding {
  /**
   * Private root, cast from the view passed to bind. A root that is not a ConstraintLayout fails
   * with ClassCastException in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsClose;

  /**
   * Bound as a plain FrameLayout. This class adds nothing to it, so anything placed in it is
   * managed by the caller.
   */
  @NonNull
  public final FrameLayout tdsCollectionContainer;

  /**
   * A project view type. The layout must declare this class, or a subclass, for the ID, or the
   * assignment in bind fails.
   */
  @NonNull
  public final C2cSearchBarView tdsSearchBar;

  @NonNull
  public final ImageView tdsSettings;

  private TdsFragmentC2cAddFriendCollectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsClose, @NonNull FrameLayout tdsCollectionContainer, @NonNull C2cSearchBarView tdsSearchBar, @NonNull ImageView tdsSettings) {
    this.rootView = rootView;
    this.tdsClose = tdsClose;
    this.tdsCollectionContainer = tdsCollectionContainer;
    this.tdsSearchBar = tdsSearchBar;
    this.tdsSettings = tdsSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root, not parent, is returned. attachToParent set to true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_add_friend_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search. A break leaves id naming the missing view and skips
    // construction.
    missingId: {
      id = R.id.tds_close;
      ImageView tdsClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsClose == null) {
        break missingId;
      }

      id = R.id.tds_collection_container;
      FrameLayout tdsCollectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsCollectionContainer == null) {
        break missingId;
      }

      id = R.id.tds_search_bar;
      C2cSearchBarView tdsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchBar == null) {
        break missingId;
      }

      id = R.id.tds_settings;
      ImageView tdsSettings = ViewBindings.findChildViewById(rootView, id);
      if (tdsSettings == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null views.
      return new TdsFragmentC2cAddFriendCollectionBinding((ConstraintLayout) rootView, tdsClose, tdsCollectionContainer, tdsSearchBar, tdsSettings);
    }
    // Only the first missing ID in lookup order is reported, as a resource name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
