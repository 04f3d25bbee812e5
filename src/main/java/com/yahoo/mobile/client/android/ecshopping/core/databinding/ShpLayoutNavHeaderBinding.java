/*
 * Binds the navigation header layout, whose root is itself a FragmentContainerView exposed as
 * accountListFragment. bind performs no child lookups. It only checks the root for null and casts
 * it, so getRoot and accountListFragment always return the same view. Inflation goes through the
 * same manual attach path as the other bindings.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutNavHeaderBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView accountListFragment;

  private ShpLayoutNavHeaderBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView accountListFragment) {
    this.rootView = rootView;
    this.accountListFragment = accountListFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutNavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutNavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_layout_nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutNavHeaderBinding bind(@NonNull View rootView) {
    // The only failure check in bind, since no child ids are resolved.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast, not lookup: the container is the root itself, so a layout whose root is another type
    // fails here with ClassCastException.
    FragmentContainerView accountListFragment = (FragmentContainerView) rootView;

    return new ShpLayoutNavHeaderBinding((FragmentContainerView) rootView, accountListFragment);
  }
}
