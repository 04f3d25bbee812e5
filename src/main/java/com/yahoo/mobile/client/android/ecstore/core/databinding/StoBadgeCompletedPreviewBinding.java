/*
 * Holds typed references to the two text views and the ECSuperImageView inside a
 * LinearLayout-rooted badge preview. inflate builds R.layout.sto_badge_completed_preview and hands
 * the root to bind. bind looks up each child by id in a fixed order and either returns a fully
 * populated binding or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * Layout for the completed badge preview
 */
public final class StoBadgeCompletedPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeCompletedPreviewDetailTextview;

  @NonNull
  public final TextView badgeCompletedPreviewTitleTextview;

  @NonNull
  public final ECSuperImageView badgeCompletedPreviewUriiamgeview;

  private StoBadgeCompletedPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView badgeCompletedPreviewDetailTextview,
      @NonNull TextView badgeCompletedPreviewTitleTextview,
      @NonNull ECSuperImageView badgeCompletedPreviewUriiamgeview) {
    this.rootView = rootView;
    this.badgeCompletedPreviewDetailTextview = badgeCompletedPreviewDetailTextview;
    this.badgeCompletedPreviewTitleTextview = badgeCompletedPreviewTitleTextview;
    this.badgeCompletedPreviewUriiamgeview = badgeCompletedPreviewUriiamgeview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoBadgeCompletedPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoBadgeCompletedPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but never attaches. The addView call below does the attaching,
    // so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_badge_completed_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoBadgeCompletedPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // A lookup that returns null breaks out of this labeled block, skips the constructor and lands
    // on the throw. Lookups run in field order, so if both the title and the image are missing,
    // only the title id is reported.
    missingId: {
      id = R.id.badge_completed_preview_detail_textview;
      TextView badgeCompletedPreviewDetailTextview = ViewBindings.findChildViewById(rootView, id);
      if (badgeCompletedPreviewDetailTextview == null) {
        break missingId;
      }

      id = R.id.badge_completed_preview_title_textview;
      TextView badgeCompletedPreviewTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (badgeCompletedPreviewTitleTextview == null) {
        break missingId;
      }

      id = R.id.badge_completed_preview_uriiamgeview;
      ECSuperImageView badgeCompletedPreviewUriiamgeview = ViewBindings.findChildViewById(rootView, id);
      if (badgeCompletedPreviewUriiamgeview == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after every child is found. A root of another class
      // throws ClassCastException instead of the missing-id error.
      return new StoBadgeCompletedPreviewBinding((LinearLayout) rootView,
          badgeCompletedPreviewDetailTextview, badgeCompletedPreviewTitleTextview,
          badgeCompletedPreviewUriiamgeview);
    }
    // getResourceName turns the int id into a package:type/entry string, for example one ending in
    // id/badge_completed_preview_title_textview. Java keeps labels in a separate namespace, so
    // this local missingId does not clash with the label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
