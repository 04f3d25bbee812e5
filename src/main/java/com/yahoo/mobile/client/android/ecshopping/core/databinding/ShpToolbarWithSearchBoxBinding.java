/*
 * Wraps a toolbar layout whose root is a MaterialToolbar holding a ShpSearchBox, giving typed
 * access to both. Either inflate overload builds the view tree and passes it to bind. bind finds
 * the search box, or throws a NullPointerException naming its ID if it is absent. The toolbar
 * field is the root view itself, not a separate child.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSearchBox;

public final class ShpToolbarWithSearchBoxBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final ShpSearchBox searchBox;

  @NonNull
  public final MaterialToolbar toolbar;

  private ShpToolbarWithSearchBoxBinding(@NonNull MaterialToolbar rootView,
      @NonNull ShpSearchBox searchBox, @NonNull MaterialToolbar toolbar) {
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
  public static ShpToolbarWithSearchBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpToolbarWithSearchBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params for the root. The
    // view is added by hand below only when asked, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.shp_toolbar_with_search_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpToolbarWithSearchBoxBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.search_box;
      ShpSearchBox searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      // No lookup is needed for the toolbar because the root view is the toolbar. A root of any
      // other type fails this cast with ClassCastException.
      MaterialToolbar toolbar = (MaterialToolbar) rootView;

      return new ShpToolbarWithSearchBoxBinding((MaterialToolbar) rootView, searchBox, toolbar);
    }
    // id still holds the lookup that failed, so the message names that view's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
