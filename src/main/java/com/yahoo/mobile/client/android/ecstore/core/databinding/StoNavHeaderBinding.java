/*
 * Binds the sto_nav_header layout, whose root is a FragmentContainerView. accountListFragment is
 * that same root, so callers reach the container either through getRoot or the field. bind
 * performs no child lookups: it only checks for null and casts.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoNavHeaderBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView accountListFragment;

  private StoNavHeaderBinding(@NonNull FragmentContainerView rootView,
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
  public static StoNavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoNavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters during inflation; adding to it happens
    // in the next step.
    View root = inflater.inflate(R.layout.sto_nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoNavHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is cast twice. A root of any other type throws ClassCastException rather than
    // the NullPointerException used for a null root.
    FragmentContainerView accountListFragment = (FragmentContainerView) rootView;

    return new StoNavHeaderBinding((FragmentContainerView) rootView, accountListFragment);
  }
}
