/*
 * Wraps a layout whose root is a LinearLayout and exposes no child views. inflate creates the
 * tree, and bind only checks for null and casts the root.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentSpecialTagDemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShpFragmentSpecialTagDemoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentSpecialTagDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentSpecialTagDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_fragment_special_tag_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentSpecialTagDemoBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time. A null root is rejected here with an
    // exception naming the parameter, rather than giving a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so any LinearLayout root is accepted. Any other root type throws
    // ClassCastException.
    return new ShpFragmentSpecialTagDemoBinding((LinearLayout) rootView);
  }
}
