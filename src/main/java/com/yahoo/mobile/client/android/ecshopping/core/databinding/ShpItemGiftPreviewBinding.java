/*
 * Wraps the gift-preview item layout so callers reach its FrameLayout root, its ECSuperImageView
 * and its TextView through typed fields instead of repeated lookups. Both inflate overloads end in
 * bind, which finds the children and builds the instance. bind can also be called on a view
 * inflated elsewhere. The binding only holds these view references.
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

public final class ShpItemGiftPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ECSuperImageView image;

  @NonNull
  public final TextView moreItemCount;

  private ShpItemGiftPreviewBinding(@NonNull FrameLayout rootView, @NonNull ECSuperImageView image,
      @NonNull TextView moreItemCount) {
    this.rootView = rootView;
    this.image = image;
    this.moreItemCount = moreItemCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemGiftPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemGiftPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root rather than the parent; the
    // parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.shp_item_gift_preview, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException; the
    // one-argument overload passes null with false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemGiftPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.image;
      ECSuperImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_item_count;
      TextView moreItemCount = ViewBindings.findChildViewById(rootView, id);
      if (moreItemCount == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new ShpItemGiftPreviewBinding((FrameLayout) rootView, image, moreItemCount);
    }
    // Only a break reaches this line, so id still holds the child that was not found, and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
