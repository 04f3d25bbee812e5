/*
 * Binds a toolbar layout with a LinearLayout root and two TextView titles, primary and secondary.
 * inflate inflates it and passes the root to bind. bind finds both titles by id and builds the
 * binding only if both exist; otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.monocle.R;

public final class YmncWebPageCustomToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once from the id lookup in bind, and never null once the binding exists.
   */
  @NonNull
  public final TextView toolbarPrimaryTitle;

  @NonNull
  public final TextView toolbarSecondaryTitle;

  private YmncWebPageCustomToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView toolbarPrimaryTitle, @NonNull TextView toolbarSecondaryTitle) {
    this.rootView = rootView;
    this.toolbarPrimaryTitle = toolbarPrimaryTitle;
    this.toolbarSecondaryTitle = toolbarSecondaryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncWebPageCustomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncWebPageCustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ymnc_web_page_custom_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YmncWebPageCustomToolbarBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its id for the error below.
    int id;
    missingId: {
      // The primary title is checked first, so when both titles are missing the error names
      // toolbar_primary_title.
      id = R.id.toolbar_primary_title;
      TextView toolbarPrimaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrimaryTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_secondary_title;
      TextView toolbarSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSecondaryTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed; any other root type
      // throws ClassCastException here.
      return new YmncWebPageCustomToolbarBinding((LinearLayout) rootView, toolbarPrimaryTitle,
          toolbarSecondaryTitle);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
