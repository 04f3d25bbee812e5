/*
 * Holds direct references to the views of the mp_fragment_abs_media_picker layout: a
 * ConstraintLayout root with an action button, cancel icon, container frame, header, hint and
 * title. inflate builds the layout and passes its root to bind. bind looks up each child by ID in
 * a fixed order and builds the binding only when all six are found. Otherwise it throws a
 * NullPointerException naming the first ID that is missing.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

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
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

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
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpFragmentAbsMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the parent only supplies layout params. Inflating with
    // attach true would return the parent, not the layout root that bind expects.
    View root = inflater.inflate(R.layout.mp_fragment_abs_media_picker, parent, false);
    // Attaching is done here instead, and a non-null parent is required when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpFragmentAbsMediaPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed.
    // For example, if the header is absent, id is R.id.media_picker_header when control reaches
    // the throw below.
    missingId: {
      id = R.id.media_picker_action_button;
      CapsuleButton mediaPickerActionButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerActionButton == null) {
        break missingId;
      }

      id = R.id.media_picker_cancel_icon;
      ImageView mediaPickerCancelIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerCancelIcon == null) {
        break missingId;
      }

      id = R.id.media_picker_container_frame;
      FrameLayout mediaPickerContainerFrame = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerContainerFrame == null) {
        break missingId;
      }

      id = R.id.media_picker_header;
      FrameLayout mediaPickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerHeader == null) {
        break missingId;
      }

      id = R.id.media_picker_hint;
      TextView mediaPickerHint = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerHint == null) {
        break missingId;
      }

      id = R.id.media_picker_title;
      TextView mediaPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaPickerTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new MpFragmentAbsMediaPickerBinding((ConstraintLayout) rootView,
          mediaPickerActionButton, mediaPickerCancelIcon, mediaPickerContainerFrame,
          mediaPickerHeader, mediaPickerHint, mediaPickerTitle);
    }
    // Turns the numeric ID into its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
