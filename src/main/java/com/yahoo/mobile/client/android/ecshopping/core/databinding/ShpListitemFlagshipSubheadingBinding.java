/*
 * Wraps the shp_listitem_flagship_subheading layout, whose root is itself the title TextView. bind
 * therefore does no child lookup, and rootView and title refer to the same view.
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

public final class ShpListitemFlagshipSubheadingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ShpListitemFlagshipSubheadingBinding(@NonNull TextView rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemFlagshipSubheadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the view is detached and gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFlagshipSubheadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_flagship_subheading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFlagshipSubheadingBinding bind(@NonNull View rootView) {
    // No child lookup touches rootView before the cast, so a null root is rejected here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView title = (TextView) rootView;

    return new ShpListitemFlagshipSubheadingBinding((TextView) rootView, title);
  }
}
