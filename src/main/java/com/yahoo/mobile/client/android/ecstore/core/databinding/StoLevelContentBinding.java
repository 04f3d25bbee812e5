/*
 * Binds the sto_level_content layout, a LinearLayout root holding a description TextView and a
 * title TextView. inflate builds the view tree and calls bind. bind looks up each child by id,
 * description first and title second. If a child is absent it throws with that child's resource
 * name; otherwise it returns a binding that keeps the root and both text views.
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

public final class StoLevelContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentDescriptionTextview;

  @NonNull
  public final TextView contentTitleTextview;

  private StoLevelContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentDescriptionTextview, @NonNull TextView contentTitleTextview) {
    this.rootView = rootView;
    this.contentDescriptionTextview = contentDescriptionTextview;
    this.contentTitleTextview = contentTitleTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoLevelContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Control then falls
    // to the shared error path with id still set to the view that was not found.
    missingId: {
      id = R.id.content_description_textview;
      TextView contentDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentDescriptionTextview == null) {
        break missingId;
      }

      // Runs only after the description view was found, so if both views are missing the error
      // names content_description_textview.
      id = R.id.content_title_textview;
      TextView contentTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (contentTitleTextview == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      return new StoLevelContentBinding((LinearLayout) rootView, contentDescriptionTextview,
          contentTitleTextview);
    }
    // Turns the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoLevelContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoLevelContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root; parent, if given, only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.sto_level_content, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
