/*
 * Binds a layout rooted at a ConstraintLayout to four children, a UriImageView, an ImageView and
 * two TextViews, kept as final fields. inflate builds the tree without attaching, adds it to
 * parent only when asked, and passes the root to bind. bind finds the four children in a fixed
 * order and throws a NullPointerException naming the first one it cannot find, so a returned
 * binding never holds a null field.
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

public final class AucUiListitemAlbumPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final UriImageView ivListitemAucAlbumPickerImage;

  @NonNull
  public final ImageView ivListitemAucAlbumPickerSelected;

  @NonNull
  public final TextView tvListitemAucAlbumPickerCount;

  @NonNull
  public final TextView tvListitemAucAlbumPickerTitle;

  private AucUiListitemAlbumPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull UriImageView ivListitemAucAlbumPickerImage,
      @NonNull ImageView ivListitemAucAlbumPickerSelected,
      @NonNull TextView tvListitemAucAlbumPickerCount,
      @NonNull TextView tvListitemAucAlbumPickerTitle) {
    this.rootView = rootView;
    this.ivListitemAucAlbumPickerImage = ivListitemAucAlbumPickerImage;
    this.ivListitemAucAlbumPickerSelected = ivListitemAucAlbumPickerSelected;
    this.tvListitemAucAlbumPickerCount = tvListitemAucAlbumPickerCount;
    this.tvListitemAucAlbumPickerTitle = tvListitemAucAlbumPickerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiListitemAlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiListitemAlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False attach keeps the returned view as the inflated root; the parent, if given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.auc_ui_listitem_album_picker, parent, false);
    // If attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiListitemAlbumPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, selected, count, title; a layout missing both count and
    // title fails on count, because the block exits at the first null.
    missingId: {
      id = R.id.iv_listitem_auc_album_picker_image;
      UriImageView ivListitemAucAlbumPickerImage = rootView.findViewById(id);
      if (ivListitemAucAlbumPickerImage == null) {
        break missingId;
      }

      id = R.id.iv_listitem_auc_album_picker_selected;
      ImageView ivListitemAucAlbumPickerSelected = rootView.findViewById(id);
      if (ivListitemAucAlbumPickerSelected == null) {
        break missingId;
      }

      id = R.id.tv_listitem_auc_album_picker_count;
      TextView tvListitemAucAlbumPickerCount = rootView.findViewById(id);
      if (tvListitemAucAlbumPickerCount == null) {
        break missingId;
      }

      id = R.id.tv_listitem_auc_album_picker_title;
      TextView tvListitemAucAlbumPickerTitle = rootView.findViewById(id);
      if (tvListitemAucAlbumPickerTitle == null) {
        break missingId;
      }

      // All four lookups have passed here; the cast additionally requires rootView to be a
      // ConstraintLayout, else ClassCastException.
      return new AucUiListitemAlbumPickerBinding((ConstraintLayout) rootView,
          ivListitemAucAlbumPickerImage, ivListitemAucAlbumPickerSelected,
          tvListitemAucAlbumPickerCount, tvListitemAucAlbumPickerTitle);
    }
    // Converts the failing numeric ID into its resource name, so the message names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
