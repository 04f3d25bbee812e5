/*
 * Wraps the photo picker badge list item layout: a FrameLayout root holding a square thumbnail and
 * a badge counter. Both inflate overloads end in bind, which looks up each child by id. bind
 * throws as soon as a child is absent, so a returned binding always holds non-null references to
 * both views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.base.ui.BadgeView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.SquareImageView;

public final class AucListitemPhotoPickerBadgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SquareImageView thumbnails;

  @NonNull
  public final BadgeView tvCounter;

  private AucListitemPhotoPickerBadgeBinding(@NonNull FrameLayout rootView,
      @NonNull SquareImageView thumbnails, @NonNull BadgeView tvCounter) {
    this.rootView = rootView;
    this.thumbnails = thumbnails;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPhotoPickerBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPhotoPickerBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params.
    // Attaching happens below, which means parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.auc_listitem_photo_picker_badge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPhotoPickerBadgeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it naming the first missing view.
    // For example, if thumbnails is found but tv_counter is not, the message ends with the
    // resource name of tv_counter.
    missingId: {
      id = R.id.thumbnails;
      SquareImageView thumbnails = (SquareImageView) rootView.findViewById(id);
      if (thumbnails == null) {
        break missingId;
      }

      id = R.id.tv_counter;
      BadgeView tvCounter = (BadgeView) rootView.findViewById(id);
      if (tvCounter == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type fails with ClassCastException
      // instead of the missing-view error.
      return new AucListitemPhotoPickerBadgeBinding((FrameLayout) rootView, thumbnails, tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
