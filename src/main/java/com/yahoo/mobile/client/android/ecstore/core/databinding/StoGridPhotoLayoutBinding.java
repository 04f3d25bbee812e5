/*
 * Holds the sto_grid_photo_layout view tree, whose root is itself the photo RecyclerView, so
 * building the holder needs no child lookups.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoGridPhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView gridPhotoList;

  private StoGridPhotoLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView gridPhotoList) {
    this.rootView = rootView;
    this.gridPhotoList = gridPhotoList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoGridPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoGridPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. addView below does
    // the attach and needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_grid_photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoGridPhotoLayoutBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a message naming the argument, instead of letting the cast
    // below pass null into the holder.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a RecyclerView. gridPhotoList and rootView
    // end up as the same object.
    RecyclerView gridPhotoList = (RecyclerView) rootView;

    return new StoGridPhotoLayoutBinding((RecyclerView) rootView, gridPhotoList);
  }
}
