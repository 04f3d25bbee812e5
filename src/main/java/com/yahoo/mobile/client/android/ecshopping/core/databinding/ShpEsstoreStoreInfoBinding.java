/*
 * Holds typed references to the views of a store-info layout whose root is a FrameLayout. inflate
 * creates the hierarchy and calls bind. bind looks up four children by ID in a fixed order and
 * builds the holder only when all are found. The root doubles as storeInfoButton, so that field
 * and rootView are the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreStoreInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView storeIcon;

  @NonNull
  public final FrameLayout storeInfoButton;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeRating;

  @NonNull
  public final TextView updatedTime;

  private ShpEsstoreStoreInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ECSuperImageView storeIcon, @NonNull FrameLayout storeInfoButton,
      @NonNull TextView storeName, @NonNull TextView storeRating, @NonNull TextView updatedTime) {
    this.rootView = rootView;
    this.storeIcon = storeIcon;
    this.storeInfoButton = storeInfoButton;
    this.storeName = storeName;
    this.storeRating = storeRating;
    this.updatedTime = updatedTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreStoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is attached below, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.shp_esstore_store_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id naming the
    // first view not found, and later views are never checked. For example, if both store_name and
    // store_rating are absent, the message names store_name only.
    missingId: {
      id = R.id.store_icon;
      ECSuperImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because the root is the button. A root that is not
      // a FrameLayout throws ClassCastException here, after store_icon was already found.
      FrameLayout storeInfoButton = (FrameLayout) rootView;

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_rating;
      TextView storeRating = ViewBindings.findChildViewById(rootView, id);
      if (storeRating == null) {
        break missingId;
      }

      id = R.id.updated_time;
      TextView updatedTime = ViewBindings.findChildViewById(rootView, id);
      if (updatedTime == null) {
        break missingId;
      }

      return new ShpEsstoreStoreInfoBinding((FrameLayout) rootView, storeIcon, storeInfoButton,
          storeName, storeRating, updatedTime);
    }
    // getResourceName turns the numeric id back into its full resource name for the message. This
    // line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
