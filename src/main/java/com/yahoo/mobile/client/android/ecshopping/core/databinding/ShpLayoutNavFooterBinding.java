/*
 * Binds the navigation footer layout, whose root is itself the single TextView exposed as
 * termsAndPrivacy. Because the root is the only view, bind does no child lookups and cannot fail
 * on a missing id. It fails only on a null root or on a root that is not a TextView.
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

public final class ShpLayoutNavFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView termsAndPrivacy;

  private ShpLayoutNavFooterBinding(@NonNull TextView rootView, @NonNull TextView termsAndPrivacy) {
    this.rootView = rootView;
    this.termsAndPrivacy = termsAndPrivacy;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutNavFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutNavFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_nav_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutNavFooterBinding bind(@NonNull View rootView) {
    // Explicit check because there are no child lookups that would otherwise fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object is stored as both root and termsAndPrivacy; a root of another type throws
    // ClassCastException here.
    TextView termsAndPrivacy = (TextView) rootView;

    return new ShpLayoutNavFooterBinding((TextView) rootView, termsAndPrivacy);
  }
}
