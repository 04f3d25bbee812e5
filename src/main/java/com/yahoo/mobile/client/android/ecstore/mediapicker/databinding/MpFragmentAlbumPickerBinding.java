/*
 * Holds the album list screen's root ConstraintLayout together with its single RecyclerView.
 * inflate builds the tree from R.layout.mp_fragment_album_picker without letting the inflater
 * attach it, adds it to the parent by hand when asked, and passes the root to bind. bind then
 * checks for the list and builds the holder.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;

public final class MpFragmentAlbumPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView albumPickerItems;

  private MpFragmentAlbumPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView albumPickerItems) {
    this.rootView = rootView;
    this.albumPickerItems = albumPickerItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false keeps its layout params. The returned view is then
    // always this layout's root and never the parent.
    View root = inflater.inflate(R.layout.mp_fragment_album_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentAlbumPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // If the RecyclerView is absent, control leaves the block and the id is reported by resource
    // name in a NullPointerException.
    missingId: {
      id = R.id.album_picker_items;
      RecyclerView albumPickerItems = rootView.findViewById(id);
      if (albumPickerItems == null) {
        break missingId;
      }

      // Throws ClassCastException when the root view is not a ConstraintLayout.
      return new MpFragmentAlbumPickerBinding((ConstraintLayout) rootView, albumPickerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
