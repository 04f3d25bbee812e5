/*
 * Holds the media grid screen's root ConstraintLayout and its one RecyclerView. The inflate
 * overloads build R.layout.mp_fragment_media_picker, never letting the inflater attach it, and
 * attach it to the parent themselves only on request. Both route through bind, which is also
 * usable on an already inflated view.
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

public final class MpFragmentMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mediaPickerItems;

  private MpFragmentMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mediaPickerItems) {
    this.rootView = rootView;
    this.mediaPickerItems = mediaPickerItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpFragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflating keeps the result the layout root, which is what bind and
    // the cast inside it require.
    View root = inflater.inflate(R.layout.mp_fragment_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentMediaPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // A missing media_picker_items view breaks to the error path with id still set, so the
    // exception names that resource.
    missingId: {
      id = R.id.media_picker_items;
      RecyclerView mediaPickerItems = rootView.findViewById(id);
      if (mediaPickerItems == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is anything other than a ConstraintLayout.
      return new MpFragmentMediaPickerBinding((ConstraintLayout) rootView, mediaPickerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
