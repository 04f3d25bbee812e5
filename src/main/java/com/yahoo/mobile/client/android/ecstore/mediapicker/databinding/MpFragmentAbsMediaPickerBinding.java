/*
 * Wraps the media picker screen layout so callers get typed references to its root
 * ConstraintLayout and six child views instead of repeated lookups. Both inflate overloads build
 * the view tree from R.layout.mp_fragment_abs_media_picker and pass it to bind. bind resolves each
 * required child by id and builds the holder. Callers may also call bind directly on a view they
 * already inflated. Instances share no state, and every field is final and set once in the
 * constructor.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

/**
 * The constructor is private, so instances exist only through bind, which hands it no null child.
 */
public final class MpFragmentAbsMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton mediaPickerActionButton;

  @NonNull
  public final ImageView mediaPickerCancelIcon;

  @NonNull
  public final FrameLayout mediaPickerContainerFrame;

  @NonNull
  public final FrameLayout mediaPickerHeader;

  @NonNull
  public final TextView mediaPickerHint;

  @NonNull
  public final TextView mediaPickerTitle;

  private MpFragmentAbsMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton mediaPickerActionButton, @NonNull ImageView mediaPickerCancelIcon,
      @NonNull FrameLayout mediaPickerContainerFrame, @NonNull FrameLayout mediaPickerHeader,
      @NonNull TextView mediaPickerHint, @NonNull TextView mediaPickerTitle) {
    this.rootView = rootView;
    this.mediaPickerActionButton = mediaPickerActionButton;
    this.mediaPickerCancelIcon = mediaPickerCancelIcon;
    this.mediaPickerContainerFrame = mediaPickerContainerFrame;
    this.mediaPickerHeader = mediaPickerHeader;
    this.mediaPickerHint = mediaPickerHint;
    this.mediaPickerTitle = mediaPickerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpFragmentAbsMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentAbsMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params.
    // Attaching is done by hand below, which makes sure bind receives the layout's own root rather
    // than the parent returned when attachToRoot is true.
    View root = inflater.inflate(R.layout.mp_fragment_abs_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentAbsMediaPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the view that was not found. Lookups run in this fixed order, so only the first
    // missing view is reported. For example, if both the hint and the title are absent, the
    // message names media_picker_hint.
    missingId: {
      id = R.id.media_picker_action_button;
      // findViewById casts to the declared type, so a view of another class under this id throws
      // ClassCastException instead of breaking out.
      CapsuleButton mediaPickerActionButton = rootView.findViewById(id);
      if (mediaPickerActionButton == null) {
        break missingId;
      }

      id = R.id.media_picker_cancel_icon;
      ImageView mediaPickerCancelIcon = rootView.findViewById(id);
      if (mediaPickerCancelIcon == null) {
        break missingId;
      }

      id = R.id.media_picker_container_frame;
      FrameLayout mediaPickerContainerFrame = rootView.findViewById(id);
      if (mediaPickerContainerFrame == null) {
        break missingId;
      }

      id = R.id.media_picker_header;
      FrameLayout mediaPickerHeader = rootView.findViewById(id);
      if (mediaPickerHeader == null) {
        break missingId;
      }

      id = R.id.media_picker_hint;
      TextView mediaPickerHint = rootView.findViewById(id);
      if (mediaPickerHint == null) {
        break missingId;
      }

      id = R.id.media_picker_title;
      TextView mediaPickerTitle = rootView.findViewById(id);
      if (mediaPickerTitle == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new MpFragmentAbsMediaPickerBinding((ConstraintLayout) rootView,
          mediaPickerActionButton, mediaPickerCancelIcon, mediaPickerContainerFrame,
          mediaPickerHeader, mediaPickerHint, mediaPickerTitle);
    }
    // Turns the numeric id kept from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
