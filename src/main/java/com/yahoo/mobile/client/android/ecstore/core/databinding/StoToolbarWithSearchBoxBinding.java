/*
 * Wraps an inflated toolbar layout and exposes its search box as a typed field. Both inflate
 * overloads turn the layout into a view and pass it to bind, which finds the search box, casts the
 * root and builds the holder. The root view is also the toolbar, so getRoot and the toolbar field
 * return the same object.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchBoxLayout;

public final class StoToolbarWithSearchBoxBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final StoSearchBoxLayout searchBox;

  @NonNull
  public final MaterialToolbar toolbar;

  private StoToolbarWithSearchBoxBinding(@NonNull MaterialToolbar rootView,
      @NonNull StoSearchBoxLayout searchBox, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.searchBox = searchBox;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static StoToolbarWithSearchBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoToolbarWithSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params while the add is left to the next step;
    // attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.sto_toolbar_with_search_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoToolbarWithSearchBoxBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.search_box;
      StoSearchBoxLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      // The toolbar is the root itself, since findChildViewById only searches beneath the root; a
      // root that is not a MaterialToolbar throws ClassCastException here.
      MaterialToolbar toolbar = (MaterialToolbar) rootView;

      return new StoToolbarWithSearchBoxBinding((MaterialToolbar) rootView, searchBox,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
