/*
 * Wraps the plain photo picker list item layout, whose FrameLayout root holds one square
 * thumbnail. Both inflate overloads funnel into bind. bind resolves the thumbnail by id and throws
 * with that id's resource name if it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;

public final class AucListitemPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SquareImageView thumbnails;

  private AucListitemPhotoPickerBinding(@NonNull FrameLayout rootView,
      @NonNull SquareImageView thumbnails) {
    this.rootView = rootView;
    this.thumbnails = thumbnails;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done separately, and only when
    // asked.
    View root = inflater.inflate(R.layout.auc_listitem_photo_picker, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPhotoPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.thumbnails;
      SquareImageView thumbnails = (SquareImageView) rootView.findViewById(id);
      if (thumbnails == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view with a different root type fails with
      // ClassCastException rather than the missing-id error.
      return new AucListitemPhotoPickerBinding((FrameLayout) rootView, thumbnails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
