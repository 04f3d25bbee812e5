/*
 * Binds the mp_fragment_media_picker_container layout: a ConstraintLayout root and one
 * FrameLayout, media_picker_content_frame. Other views can be placed into that frame. inflate
 * builds the layout and calls bind. bind returns the binding only when the frame is present, and
 * otherwise throws with the frame's resource name.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;

public final class MpFragmentMediaPickerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mediaPickerContentFrame;

  private MpFragmentMediaPickerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mediaPickerContentFrame) {
    this.rootView = rootView;
    this.mediaPickerContentFrame = mediaPickerContentFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpFragmentMediaPickerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentMediaPickerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the layout root rather than the parent.
    // attachToParent then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mp_fragment_media_picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentMediaPickerContainerBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break leaves id holding media_picker_content_frame for the message
    // built after the block.
    missingId: {
      id = R.id.media_picker_content_frame;
      FrameLayout mediaPickerContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerContentFrame == null) {
        break missingId;
      }

      // Casting requires the layout's root element to be a ConstraintLayout.
      return new MpFragmentMediaPickerContainerBinding((ConstraintLayout) rootView,
          mediaPickerContentFrame);
    }
    // The resource name, not the raw integer, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
