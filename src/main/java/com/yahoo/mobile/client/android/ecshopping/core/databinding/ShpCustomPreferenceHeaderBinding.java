/*
 * Binds a header layout whose whole content is one TextView, so the root and the title are the
 * same view and bind looks up no children.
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

public final class ShpCustomPreferenceHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ShpCustomPreferenceHeaderBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpCustomPreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpCustomPreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached first; the optional addView below is the only place it joins
    // parent.
    View root = inflater.inflate(R.layout.shp_custom_preference_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpCustomPreferenceHeaderBinding bind(@NonNull View rootView) {
    // With no id lookups there is no missing-id path; a null view is rejected here, and a view
    // that is not a TextView fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // title is rootView itself, cast once for this field and again for the root, so both fields
    // refer to the same object.
    TextView title = (TextView) rootView;

    return new ShpCustomPreferenceHeaderBinding((TextView) rootView, title);
  }
}
