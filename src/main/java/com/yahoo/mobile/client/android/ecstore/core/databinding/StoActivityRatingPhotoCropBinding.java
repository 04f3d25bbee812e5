/*
 * Binds the photo crop screen layout: a LinearLayout root that holds a FrameLayout for the crop
 * content and an included toolbar. inflate builds the tree from sto_activity_rating_photo_crop and
 * hands it to bind. bind finds both children by id and wraps the toolbar view in its own
 * StoToolbarBinding, so callers reach the toolbar's views through that nested binding rather than
 * a plain View.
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

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityRatingPhotoCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout cropImageContent;

  /**
   * A nested binding for the included toolbar layout, not the toolbar view itself; its root view
   * comes from toolbar.getRoot().
   */
  @NonNull
  public final StoToolbarBinding toolbar;

  private StoActivityRatingPhotoCropBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout cropImageContent, @NonNull StoToolbarBinding toolbar) {
    this.rootView = rootView;
    this.cropImageContent = cropImageContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityRatingPhotoCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityRatingPhotoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the addView call, so it happens
    // once and only when requested.
    View root = inflater.inflate(R.layout.sto_activity_rating_photo_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityRatingPhotoCropBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.crop_image_content;
      FrameLayout cropImageContent = ViewBindings.findChildViewById(rootView, id);
      if (cropImageContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because the include is handled by a second binding; its typed
      // children come from StoToolbarBinding.bind below.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the lookup succeeded, so the nested bind never receives null.
      StoToolbarBinding binding_toolbar = StoToolbarBinding.bind(toolbar);

      // Requires a LinearLayout root; any other root type throws ClassCastException instead of the
      // missing-view error.
      return new StoActivityRatingPhotoCropBinding((LinearLayout) rootView, cropImageContent,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
