/*
 * Binds the cover page layout's MaterialButton and its two AppCompatImageViews to typed fields
 * under a ConstraintLayout root. The inflate overloads inflate shp_activity_cover_page and pass
 * the root to bind. bind finds the three children by ID in a fixed order and builds the binding
 * only if all of them exist. Otherwise it throws a NullPointerException naming the first missing
 * one, and the cast in bind requires the root to be a ConstraintLayout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpActivityCoverPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSkip;

  @NonNull
  public final AppCompatImageView coverBackground;

  @NonNull
  public final AppCompatImageView coverForeground;

  private ShpActivityCoverPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSkip, @NonNull AppCompatImageView coverBackground,
      @NonNull AppCompatImageView coverForeground) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.coverBackground = coverBackground;
    this.coverForeground = coverForeground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpActivityCoverPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below so that bind always receives the inflated layout root
    // rather than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_activity_cover_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpActivityCoverPageBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this block with id left at the ID that failed. For example, it
    // holds R.id.cover_background when only that image is missing, and the lines after the block
    // turn it into the exception message.
    missingId: {
      id = R.id.btn_skip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.cover_background;
      AppCompatImageView coverBackground = ViewBindings.findChildViewById(rootView, id);
      if (coverBackground == null) {
        break missingId;
      }

      id = R.id.cover_foreground;
      AppCompatImageView coverForeground = ViewBindings.findChildViewById(rootView, id);
      if (coverForeground == null) {
        break missingId;
      }

      return new ShpActivityCoverPageBinding((ConstraintLayout) rootView, btnSkip, coverBackground,
          coverForeground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
