/*
 * Wraps one media grid cell: a root ConstraintLayout plus a thumbnail, a duration label with its
 * own mask, a disabled mask, and a selection indicator containing a count. inflate creates
 * R.layout.mp_item_media, attaches it to the parent by hand only on request, and calls bind. bind
 * resolves all six children in a fixed order and builds the holder. The first child it cannot find
 * aborts binding with a NullPointerException that names it.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.mediapicker.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoImageView;

public final class MpItemMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any widget class under media_disabled_mask satisfies the lookup.
   */
  @NonNull
  public final View mediaDisabledMask;

  @NonNull
  public final TextView mediaDuration;

  /**
   * Also a plain View; unlike the typed fields, its lookup cannot fail on class, only on absence.
   */
  @NonNull
  public final View mediaDurationMask;

  @NonNull
  public final FrameLayout mediaSelectedIndicator;

  /**
   * Typed as AppCompatTextView rather than TextView, so the view under this id must be that class
   * or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView mediaSelectedNumber;

  @NonNull
  public final StoImageView mediaThumbnail;

  private MpItemMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull View mediaDisabledMask, @NonNull TextView mediaDuration,
      @NonNull View mediaDurationMask, @NonNull FrameLayout mediaSelectedIndicator,
      @NonNull AppCompatTextView mediaSelectedNumber, @NonNull StoImageView mediaThumbnail) {
    this.rootView = rootView;
    this.mediaDisabledMask = mediaDisabledMask;
    this.mediaDuration = mediaDuration;
    this.mediaDurationMask = mediaDurationMask;
    this.mediaSelectedIndicator = mediaSelectedIndicator;
    this.mediaSelectedNumber = mediaSelectedNumber;
    this.mediaThumbnail = mediaThumbnail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MpItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the cell root that bind casts. The parent only
    // contributes layout params until addView runs.
    View root = inflater.inflate(R.layout.mp_item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemMediaBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so a missing view can be reported by name.
    int id;
    // Lookups run disabled mask, duration, duration mask, indicator, number, thumbnail. The block
    // breaks on the first null with id still set to that view, so at most one missing view is ever
    // reported.
    missingId: {
      id = R.id.media_disabled_mask;
      View mediaDisabledMask = rootView.findViewById(id);
      if (mediaDisabledMask == null) {
        break missingId;
      }

      id = R.id.media_duration;
      TextView mediaDuration = rootView.findViewById(id);
      if (mediaDuration == null) {
        break missingId;
      }

      id = R.id.media_duration_mask;
      View mediaDurationMask = rootView.findViewById(id);
      if (mediaDurationMask == null) {
        break missingId;
      }

      id = R.id.media_selected_indicator;
      FrameLayout mediaSelectedIndicator = rootView.findViewById(id);
      if (mediaSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.media_selected_number;
      // findViewById casts to the target type. A plain TextView under this id therefore throws
      // ClassCastException rather than reaching the null check.
      AppCompatTextView mediaSelectedNumber = rootView.findViewById(id);
      if (mediaSelectedNumber == null) {
        break missingId;
      }

      id = R.id.media_thumbnail;
      StoImageView mediaThumbnail = rootView.findViewById(id);
      if (mediaThumbnail == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new MpItemMediaBinding((ConstraintLayout) rootView, mediaDisabledMask, mediaDuration,
          mediaDurationMask, mediaSelectedIndicator, mediaSelectedNumber, mediaThumbnail);
    }
    // The id left by the failed lookup is converted to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
