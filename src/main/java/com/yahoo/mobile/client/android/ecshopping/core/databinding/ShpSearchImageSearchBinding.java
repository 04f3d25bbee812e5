/*
 * Binds a layout whose root is a single MaterialButton, so the root and
 * searchViewActionImageSearch are the same object. inflate builds the button and hands it to bind,
 * which does no ID lookup and only casts the view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpSearchImageSearchBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  /**
   * Same reference as rootView, exposed under a name that describes its role.
   */
  @NonNull
  public final MaterialButton searchViewActionImageSearch;

  private ShpSearchImageSearchBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton searchViewActionImageSearch) {
    this.rootView = rootView;
    this.searchViewActionImageSearch = searchViewActionImageSearch;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSearchImageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpSearchImageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_search_image_search, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpSearchImageSearchBinding bind(@NonNull View rootView) {
    // This check keeps the non-null rule. Without it, casting null would succeed and a null root
    // would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view given is not a MaterialButton.
    MaterialButton searchViewActionImageSearch = (MaterialButton) rootView;

    return new ShpSearchImageSearchBinding((MaterialButton) rootView, searchViewActionImageSearch);
  }
}
