/*
 * Binds the views of one media item layout to typed fields, so callers reach the thumbnail,
 * duration label and its mask, disabled mask, selection indicator and number badge without
 * repeated lookups. The inflate overloads build the hierarchy from R.layout.mp_item_media and pass
 * its root to bind. bind looks up each child by id and creates the instance, and getRoot returns
 * the ConstraintLayout root. Every field is final and set once in the private constructor.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecsuper.mediapicker.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperBadgeView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class MpItemMediaBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the given view to ConstraintLayout, so the layout's root
   * must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View mediaDisabledMask;

  @NonNull
  public final TextView mediaDuration;

  @NonNull
  public final View mediaDurationMask;

  @NonNull
  public final FrameLayout mediaSelectedIndicator;

  @NonNull
  public final ECSuperBadgeView mediaSelectedNumber;

  @NonNull
  public final ECSuperImageView mediaThumbnail;

  /**
   * Only bind calls this, and only after every lookup found its view, so no field is ever null.
   */
  private MpItemMediaBinding(@NonNull ConstraintLayout rootView, @NonNull View mediaDisabledMask,
      @NonNull TextView mediaDuration, @NonNull View mediaDurationMask,
      @NonNull FrameLayout mediaSelectedIndicator, @NonNull ECSuperBadgeView mediaSelectedNumber,
      @NonNull ECSuperImageView mediaThumbnail) {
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
    // With no parent, the inflater ignores the layout_ attributes on the XML root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MpItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attach set to false and adds the view by hand, so root is the item
    // view itself, not the parent. A parent is still used to resolve layout params. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.mp_item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MpItemMediaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id before the lookup. A failed lookup breaks out with id still holding
    // that view's id. Lookups run in order, so the first missing view is the one reported.
    missingId: {
      id = R.id.media_disabled_mask;
      View mediaDisabledMask = ViewBindings.findChildViewById(rootView, id);
      if (mediaDisabledMask == null) {
        break missingId;
      }

      id = R.id.media_duration;
      TextView mediaDuration = ViewBindings.findChildViewById(rootView, id);
      if (mediaDuration == null) {
        break missingId;
      }

      id = R.id.media_duration_mask;
      View mediaDurationMask = ViewBindings.findChildViewById(rootView, id);
      if (mediaDurationMask == null) {
        break missingId;
      }

      id = R.id.media_selected_indicator;
      FrameLayout mediaSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mediaSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.media_selected_number;
      ECSuperBadgeView mediaSelectedNumber = ViewBindings.findChildViewById(rootView, id);
      if (mediaSelectedNumber == null) {
        break missingId;
      }

      id = R.id.media_thumbnail;
      ECSuperImageView mediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (mediaThumbnail == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new MpItemMediaBinding((ConstraintLayout) rootView, mediaDisabledMask, mediaDuration,
          mediaDurationMask, mediaSelectedIndicator, mediaSelectedNumber, mediaThumbnail);
    }
    // Turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
