/*
 * Wraps the picker container layout: a root ConstraintLayout holding one FrameLayout for content.
 * inflate creates R.layout.mp_fragment_media_picker_container, optionally adds it to the given
 * parent after inflation, and calls bind. bind looks the frame up by id and fails loudly when it
 * is missing.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;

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
    // Without a parent the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentMediaPickerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so inflate's return is the container root that bind
    // expects. The parent, when given, is used only for layout params until addView runs.
    View root = inflater.inflate(R.layout.mp_fragment_media_picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentMediaPickerContainerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // The labeled block keeps the failed id in scope so the error path below can name it.
    missingId: {
      id = R.id.media_picker_content_frame;
      FrameLayout mediaPickerContentFrame = rootView.findViewById(id);
      if (mediaPickerContentFrame == null) {
        break missingId;
      }

      // Also throws ClassCastException if the root is not a ConstraintLayout.
      return new MpFragmentMediaPickerContainerBinding((ConstraintLayout) rootView,
          mediaPickerContentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
