/*
 * Binds the three child views of the view_auction_x_store_feature_cue_custom_view layout to typed
 * fields, so callers reach the description text and the two app icons without repeated lookups.
 * Both inflate methods end in bind. bind can also be called directly on a view that was inflated
 * elsewhere. bind looks each child up by id in a fixed order and then either returns a fully
 * filled binding or throws. A constructed instance therefore never holds a null view.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.databinding;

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

import com.yahoo.mobile.client.android.libs.ecmix.core.R;

/**
 * Only bind creates instances, because the constructor is private, so its checks always run before
 * a binding exists.
 */
public final class ViewAuctionXStoreFeatureCueCustomViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView leftAppIcon;

  @NonNull
  public final ImageView rightAppIcon;

  private ViewAuctionXStoreFeatureCueCustomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ImageView leftAppIcon,
      @NonNull ImageView rightAppIcon) {
    this.rootView = rootView;
    this.description = description;
    this.leftAppIcon = leftAppIcon;
    this.rightAppIcon = rightAppIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAuctionXStoreFeatureCueCustomViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no layout params from a parent until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAuctionXStoreFeatureCueCustomViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from it.
    // attachToRoot is false here, so attaching stays under the attachToParent check below.
    View root = inflater.inflate(R.layout.view_auction_x_store_feature_cue_custom_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAuctionXStoreFeatureCueCustomViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the missing child.
    // The order is description, left_app_icon, right_app_icon, and only the first gap is reported.
    missingId: {
      id = R.id.description;
      // findChildViewById searches below rootView, not rootView itself.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.left_app_icon;
      ImageView leftAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftAppIcon == null) {
        break missingId;
      }

      id = R.id.right_app_icon;
      ImageView rightAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightAppIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type fails here
      // with ClassCastException rather than with the missing-id error.
      return new ViewAuctionXStoreFeatureCueCustomViewBinding((ConstraintLayout) rootView,
          description, leftAppIcon, rightAppIcon);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
