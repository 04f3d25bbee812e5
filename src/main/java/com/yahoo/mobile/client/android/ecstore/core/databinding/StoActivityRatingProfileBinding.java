/*
 * Binds the rating profile screen: a LinearLayout root with a FrameLayout content area and a
 * MaterialToolbar. inflate builds the tree from sto_activity_rating_profile and hands it to bind,
 * which finds both children by id. Callers typically fill contentFrame with their own content and
 * configure the toolbar through ratingProfileToolbar.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityRatingProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * A direct MaterialToolbar view rather than a nested binding, so it can be used as a toolbar
   * without further unwrapping.
   */
  @NonNull
  public final MaterialToolbar ratingProfileToolbar;

  private StoActivityRatingProfileBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull MaterialToolbar ratingProfileToolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.ratingProfileToolbar = ratingProfileToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRatingProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRatingProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives correct layout params; attaching happens
    // only in the branch below.
    View root = inflater.inflate(R.layout.sto_activity_rating_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRatingProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // The content frame is checked first, so when both ids are absent the exception reports
      // content_frame.
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.rating_profile_toolbar;
      MaterialToolbar ratingProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ratingProfileToolbar == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; another root type throws ClassCastException
      // here.
      return new StoActivityRatingProfileBinding((LinearLayout) rootView, contentFrame,
          ratingProfileToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
