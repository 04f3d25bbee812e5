/*
 * Binds the mp_fragment_media_picker layout, whose ConstraintLayout root holds one RecyclerView of
 * media items. inflate creates the view tree and delegates to bind. bind finds media_picker_items
 * among the root's children and throws a NullPointerException with its resource name when that
 * child is absent.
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
    // The view is inflated without attaching, so the returned view is the layout root. Attaching
    // is then done with addView when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mp_fragment_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentMediaPickerBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id set to the ID that failed, so the code after the block
    // can report it.
    missingId: {
      id = R.id.media_picker_items;
      RecyclerView mediaPickerItems = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerItems == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, the type that getRoot returns.
      return new MpFragmentMediaPickerBinding((ConstraintLayout) rootView, mediaPickerItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
