/*
 * Binds a ConstraintLayout-rooted cue view holding a close button, a cross icon, two app icons, a
 * title and a description. inflate creates the tree detached and hands it to bind. bind looks up
 * all six children by id in a fixed order and builds the binding only when every one is present.
 * Otherwise it throws for the first missing id.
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

public final class ViewAuctionXShoppingFeatureCueCustomViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView crossIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView leftAppIcon;

  @NonNull
  public final ImageView rightAppIcon;

  @NonNull
  public final TextView title;

  private ViewAuctionXShoppingFeatureCueCustomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView crossIcon, @NonNull TextView description,
      @NonNull ImageView leftAppIcon, @NonNull ImageView rightAppIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.crossIcon = crossIcon;
    this.description = description;
    this.leftAppIcon = leftAppIcon;
    this.rightAppIcon = rightAppIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAuctionXShoppingFeatureCueCustomViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAuctionXShoppingFeatureCueCustomViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets a non-null parent supply layout params.
    // The view is added only when attachToParent is true, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_auction_x_shopping_feature_cue_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAuctionXShoppingFeatureCueCustomViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Order matters for the error: close_button is tested first and title last. With several
      // views absent, only the earliest one in this sequence is named.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.cross_icon;
      ImageView crossIcon = ViewBindings.findChildViewById(rootView, id);
      if (crossIcon == null) {
        break missingId;
      }

      // R.id.description is also looked up by the snackbar binding. Because the search runs only
      // under rootView, each binding finds the view in its own tree.
      id = R.id.description;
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast comes only after all lookups succeed. A root that is not a ConstraintLayout
      // therefore fails here with ClassCastException instead of the missing-view error.
      return new ViewAuctionXShoppingFeatureCueCustomViewBinding((ConstraintLayout) rootView,
          closeButton, crossIcon, description, leftAppIcon, rightAppIcon, title);
    }
    // Example: if left_app_icon is null, id equals R.id.left_app_icon at the break. right_app_icon
    // and title are never checked, and the message ends with left_app_icon's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
