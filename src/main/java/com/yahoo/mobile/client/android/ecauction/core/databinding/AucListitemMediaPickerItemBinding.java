/*
 * Binds a media-picker grid item: a ConstraintLayout holding a thumbnail, a selected-number badge,
 * a selection decorator frame, a video duration label and two mask views. The inflate overloads
 * produce a detached or attached root and hand it to bind. bind resolves all six children by id
 * before building the binding. A missing child stops the search and raises a NullPointerException
 * naming that id, so no binding is ever partly filled.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMediaPickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and non-null once constructed, because bind reaches the
   * constructor only after all six lookups return a view.
   */
  @NonNull
  public final BadgeView badgeViewMediaPickerSelectedNumber;

  @NonNull
  public final UriImageView ivMediaPickerThumbnail;

  @NonNull
  public final TextView tvMediaPickerVideoDuration;

  @NonNull
  public final View vMediaPickerVideoDisableMask;

  @NonNull
  public final View vMediaPickerVideoDurationMask;

  @NonNull
  public final FrameLayout vgMediaPickerSelectedDecorator;

  /**
   * Private, so instances come only from bind, which guarantees the non-null arguments.
   */
  private AucListitemMediaPickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BadgeView badgeViewMediaPickerSelectedNumber,
      @NonNull UriImageView ivMediaPickerThumbnail, @NonNull TextView tvMediaPickerVideoDuration,
      @NonNull View vMediaPickerVideoDisableMask, @NonNull View vMediaPickerVideoDurationMask,
      @NonNull FrameLayout vgMediaPickerSelectedDecorator) {
    this.rootView = rootView;
    this.badgeViewMediaPickerSelectedNumber = badgeViewMediaPickerSelectedNumber;
    this.ivMediaPickerThumbnail = ivMediaPickerThumbnail;
    this.tvMediaPickerVideoDuration = tvMediaPickerVideoDuration;
    this.vMediaPickerVideoDisableMask = vMediaPickerVideoDisableMask;
    this.vMediaPickerVideoDurationMask = vMediaPickerVideoDurationMask;
    this.vgMediaPickerSelectedDecorator = vgMediaPickerSelectedDecorator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMediaPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. The caller adds the returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMediaPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters. Attaching is done by hand below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_media_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMediaPickerItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // Lookups run in field order: badge, thumbnail, duration text, disable mask, duration mask,
    // decorator. For example, if only the disable mask is absent, three lookups succeed, id holds
    // v_media_picker_video_disable_mask at the break, and the last two ids are never searched.
    missingId: {
      id = R.id.badge_view_media_picker_selected_number;
      BadgeView badgeViewMediaPickerSelectedNumber = rootView.findViewById(id);
      if (badgeViewMediaPickerSelectedNumber == null) {
        break missingId;
      }

      id = R.id.iv_media_picker_thumbnail;
      UriImageView ivMediaPickerThumbnail = rootView.findViewById(id);
      if (ivMediaPickerThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_media_picker_video_duration;
      TextView tvMediaPickerVideoDuration = rootView.findViewById(id);
      if (tvMediaPickerVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_media_picker_video_disable_mask;
      // Typed as plain View, so a view of any class with this id satisfies the lookup.
      View vMediaPickerVideoDisableMask = rootView.findViewById(id);
      if (vMediaPickerVideoDisableMask == null) {
        break missingId;
      }

      id = R.id.v_media_picker_video_duration_mask;
      View vMediaPickerVideoDurationMask = rootView.findViewById(id);
      if (vMediaPickerVideoDurationMask == null) {
        break missingId;
      }

      id = R.id.vg_media_picker_selected_decorator;
      // If a view with this id exists but is not a FrameLayout, the assignment throws
      // ClassCastException instead of taking the missing-id path.
      FrameLayout vgMediaPickerSelectedDecorator = rootView.findViewById(id);
      if (vgMediaPickerSelectedDecorator == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout fails only after every
      // child has been found.
      return new AucListitemMediaPickerItemBinding((ConstraintLayout) rootView,
          badgeViewMediaPickerSelectedNumber, ivMediaPickerThumbnail, tvMediaPickerVideoDuration,
          vMediaPickerVideoDisableMask, vMediaPickerVideoDurationMask,
          vgMediaPickerSelectedDecorator);
    }
    // The resource name of the failing id, in package:type/entry form, goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
