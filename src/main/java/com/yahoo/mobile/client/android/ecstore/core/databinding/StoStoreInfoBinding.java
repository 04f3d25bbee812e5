/*
 * Wraps the views of the sto_store_info layout, whose FrameLayout root is also exposed as
 * storeInfoButton. inflate creates the layout and hands the root to bind. bind keeps the root
 * twice, as rootView and as storeInfoButton, and finds the store icon, name, rating and
 * updated-time views beneath it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

/**
 * Binding for sto_store_info. Every field is non-null once bind returns; otherwise bind throws.
 */
public final class StoStoreInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; bind fills it from the root rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout storeInfoButton;

  @NonNull
  public final StoImageView storeIcon;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView storeRating;

  @NonNull
  public final TextView updatedTime;

  private StoStoreInfoBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout storeInfoButton, @NonNull StoImageView storeIcon, @NonNull TextView storeName, @NonNull TextView storeRating, @NonNull TextView updatedTime) {
    this.rootView = rootView;
    this.storeInfoButton = storeInfoButton;
    this.storeIcon = storeIcon;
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
  public static StoStoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoStoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the returned view is the layout's root, not parent, so bind receives the
    // FrameLayout it expects.
    View root = inflater.inflate(R.layout.sto_store_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoStoreInfoBinding bind(@NonNull View rootView) {
    // After a break, holds the id of the first missing view, checked in the order icon, name,
    // rating, updated time.
    int id;
    missingId: {
      // Cast before any lookup because the button is the root itself, and findChildViewById never
      // matches the root. A root of another class fails here with a ClassCastException before any
      // missing view is reported.
      FrameLayout storeInfoButton = (FrameLayout) rootView;

      id = R.id.store_icon;
      StoImageView storeIcon = ViewBindings.findChildViewById(rootView, id);
      if (storeIcon == null) {
        break missingId;
      }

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

      return new StoStoreInfoBinding((FrameLayout) rootView, storeInfoButton, storeIcon, storeName, storeRating, updatedTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
