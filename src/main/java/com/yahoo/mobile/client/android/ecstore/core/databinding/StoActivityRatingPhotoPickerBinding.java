/*
 * Binds the rating photo picker screen: a CoordinatorLayout root holding a RecyclerView for the
 * photo list and an included toolbar. inflate builds the tree from
 * sto_activity_rating_photo_picker and passes it to bind. bind checks both ids in order, then
 * wraps the toolbar view in a StoToolbarBinding so its contents are reached through a nested
 * binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityRatingPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView ratingPhotoPickerList;

  /**
   * Holds the binding of the included toolbar layout, not a view; use toolbar.getRoot() for the
   * view itself.
   */
  @NonNull
  public final StoToolbarBinding toolbar;

  private StoActivityRatingPhotoPickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView ratingPhotoPickerList, @NonNull StoToolbarBinding toolbar) {
    this.rootView = rootView;
    this.ratingPhotoPickerList = ratingPhotoPickerList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRatingPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRatingPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attaching is deferred to addView, so a caller that
    // passes false gets a detached view it can add later.
    View root = inflater.inflate(R.layout.sto_activity_rating_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRatingPhotoPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checked before the toolbar, so if both are missing the message names
      // rating_photo_picker_list.
      id = R.id.rating_photo_picker_list;
      RecyclerView ratingPhotoPickerList = ViewBindings.findChildViewById(rootView, id);
      if (ratingPhotoPickerList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only with a non-null toolbar view, since the null check above breaks out first.
      StoToolbarBinding binding_toolbar = StoToolbarBinding.bind(toolbar);

      // The root must be a CoordinatorLayout; otherwise this cast throws ClassCastException.
      return new StoActivityRatingPhotoPickerBinding((CoordinatorLayout) rootView,
          ratingPhotoPickerList, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
