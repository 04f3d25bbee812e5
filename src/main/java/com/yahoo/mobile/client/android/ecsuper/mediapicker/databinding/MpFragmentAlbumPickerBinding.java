/*
 * Binds the mp_fragment_album_picker layout, whose ConstraintLayout root holds a single
 * RecyclerView of album items. inflate builds the layout and passes it to bind. bind returns a
 * binding only when album_picker_items is found, and otherwise throws with that ID's resource
 * name.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;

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
    // The view is inflated unattached, so bind receives the layout root, not the parent. Attaching
    // happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mp_fragment_album_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentAlbumPickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still names album_picker_items, which the
    // error message after the block reports.
    missingId: {
      id = R.id.album_picker_items;
      RecyclerView albumPickerItems = ViewBindings.findChildViewById(rootView, id);
      if (albumPickerItems == null) {
        break missingId;
      }

      // Casting assumes the layout root is a ConstraintLayout.
      return new MpFragmentAlbumPickerBinding((ConstraintLayout) rootView, albumPickerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
