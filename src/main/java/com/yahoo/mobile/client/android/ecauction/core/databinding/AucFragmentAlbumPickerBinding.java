/*
 * View binding for the album picker layout, a ConstraintLayout holding one RecyclerView. inflate
 * always inflates detached, adds the root to the parent itself when attachToParent is true, then
 * calls bind. bind looks up the RecyclerView by ID and builds the binding only when it is found.
 * When it is missing, bind throws a NullPointerException naming the resource of the missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentAlbumPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAlbumPicker;

  private AucFragmentAlbumPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAlbumPicker) {
    this.rootView = rootView;
    this.rvAlbumPicker = rvAlbumPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentAlbumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_album_picker, parent, false);
    // Inflated with attach set to false and added here instead; parent must not be null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentAlbumPickerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set, so the message after it names
    // the missing view.
    missingId: {
      id = R.id.rv_album_picker;
      RecyclerView rvAlbumPicker = rootView.findViewById(id);
      if (rvAlbumPicker == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // rather than the missing-ID error.
      return new AucFragmentAlbumPickerBinding((ConstraintLayout) rootView, rvAlbumPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
