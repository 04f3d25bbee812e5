/*
 * Inflates a layout whose root is a single TextView and exposes it both through getRoot and as the
 * title field, which refer to the same object. bind does no lookups; it null-checks the root and
 * casts it.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemGwpInfoTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  /**
   * Called from bind with the same view for both parameters.
   */
  private ShpListitemGwpInfoTitleBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemGwpInfoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemGwpInfoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the TextView root itself because attach is false; parent, if present, only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.shp_listitem_gwp_info_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemGwpInfoTitleBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before either cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the title.
    TextView title = (TextView) rootView;
    // If the root is any other view type, the cast throws ClassCastException.
    return new ShpListitemGwpInfoTitleBinding((TextView) rootView, title);
  }
}
