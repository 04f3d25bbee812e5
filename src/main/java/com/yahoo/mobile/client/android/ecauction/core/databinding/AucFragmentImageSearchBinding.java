/*
 * Binds the image search layout, whose root is itself the one FragmentContainerView, so bind needs
 * no child lookups. inflate feeds the inflated root to bind, and bind only null-checks and casts
 * it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentImageSearchBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private AucFragmentImageSearchBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentImageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentImageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_image_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentImageSearchBinding bind(@NonNull View rootView) {
    // Nothing else touches rootView before the cast, and casting null succeeds, so this check is
    // what turns a null argument into an immediate, named error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragmentContainer and rootView end up as the same object, and a root of any other type fails
    // here with ClassCastException.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new AucFragmentImageSearchBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
