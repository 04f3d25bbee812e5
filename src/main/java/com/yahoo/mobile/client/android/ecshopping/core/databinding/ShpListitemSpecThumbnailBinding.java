/*
 * Gives typed access to the spec thumbnail item, a FrameLayout root with a selected-mark ImageView
 * and a ShpMaskableSquareImageView. Both inflate methods finish in bind. bind finds selected_mark
 * and then spec_thumbnail, and throws naming the first one that is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpMaskableSquareImageView;

public final class ShpListitemSpecThumbnailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView selectedMark;

  @NonNull
  public final ShpMaskableSquareImageView specThumbnail;

  private ShpListitemSpecThumbnailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView selectedMark, @NonNull ShpMaskableSquareImageView specThumbnail) {
    this.rootView = rootView;
    this.selectedMark = selectedMark;
    this.specThumbnail = specThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemSpecThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemSpecThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params to the inflater. attachToParent true calls addView on
    // parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.shp_listitem_spec_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemSpecThumbnailBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. Example: if selected_mark is found but spec_thumbnail is
    // not, id equals R.id.spec_thumbnail at the break and its name goes into the message.
    int id;
    missingId: {
      id = R.id.selected_mark;
      ImageView selectedMark = ViewBindings.findChildViewById(rootView, id);
      if (selectedMark == null) {
        break missingId;
      }

      id = R.id.spec_thumbnail;
      ShpMaskableSquareImageView specThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (specThumbnail == null) {
        break missingId;
      }

      // Reached only when both views were found. The cast requires a FrameLayout root.
      return new ShpListitemSpecThumbnailBinding((FrameLayout) rootView, selectedMark,
          specThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
