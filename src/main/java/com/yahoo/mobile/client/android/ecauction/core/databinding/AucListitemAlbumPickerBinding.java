/*
 * Binds an album-picker list item: a ConstraintLayout holding an image, a selection marker and two
 * text views. Either inflate overload produces a root and passes it to bind. bind finds each child
 * by id in a fixed order and fails on the first one absent, naming it by resource name. The root
 * is cast only after all four lookups succeed.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemAlbumPickerBinding implements ViewBinding {
  /**
   * Kept as its concrete ConstraintLayout type so getRoot returns it without callers casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UriImageView ivAlbumPickerImage;

  @NonNull
  public final ImageView ivAlbumPickerSelected;

  @NonNull
  public final TextView tvAlbumPickerCount;

  @NonNull
  public final TextView tvAlbumPickerTitle;

  private AucListitemAlbumPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull UriImageView ivAlbumPickerImage, @NonNull ImageView ivAlbumPickerSelected,
      @NonNull TextView tvAlbumPickerCount, @NonNull TextView tvAlbumPickerTitle) {
    this.rootView = rootView;
    this.ivAlbumPickerImage = ivAlbumPickerImage;
    this.ivAlbumPickerSelected = ivAlbumPickerSelected;
    this.tvAlbumPickerCount = tvAlbumPickerCount;
    this.tvAlbumPickerTitle = tvAlbumPickerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemAlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must place the returned root in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemAlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching happens below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_album_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemAlbumPickerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Only the first missing view is reported. If both tv_album_picker_count and
    // tv_album_picker_title were absent, id would hold the count id when the break fires.
    missingId: {
      id = R.id.iv_album_picker_image;
      UriImageView ivAlbumPickerImage = rootView.findViewById(id);
      if (ivAlbumPickerImage == null) {
        break missingId;
      }

      id = R.id.iv_album_picker_selected;
      ImageView ivAlbumPickerSelected = rootView.findViewById(id);
      if (ivAlbumPickerSelected == null) {
        break missingId;
      }

      id = R.id.tv_album_picker_count;
      TextView tvAlbumPickerCount = rootView.findViewById(id);
      if (tvAlbumPickerCount == null) {
        break missingId;
      }

      id = R.id.tv_album_picker_title;
      TextView tvAlbumPickerTitle = rootView.findViewById(id);
      if (tvAlbumPickerTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here. Because this comes
      // after the lookups, a missing child is reported before a wrong root type.
      return new AucListitemAlbumPickerBinding((ConstraintLayout) rootView, ivAlbumPickerImage,
          ivAlbumPickerSelected, tvAlbumPickerCount, tvAlbumPickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
