/*
 * Wraps the search-view layout, whose root is itself a StoSearchView, so the holder exposes only
 * that root through getRoot. inflate builds R.layout.sto_search_sdk_search_view, and bind checks
 * and casts the root without any lookup by id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchView;

public final class StoSearchSdkSearchViewBinding implements ViewBinding {
  @NonNull
  private final StoSearchView rootView;

  private StoSearchSdkSearchViewBinding(@NonNull StoSearchView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public StoSearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSearchSdkSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the StoSearchView gets no layout params from its layout_* attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoSearchSdkSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so layout params can be made. The addView below attaches the view when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_search_sdk_search_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoSearchSdkSearchViewBinding bind(@NonNull View rootView) {
    // Rejects a null root with the message rootView, since the @NonNull annotation alone does not
    // stop one.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a StoSearchView.
    return new StoSearchSdkSearchViewBinding((StoSearchView) rootView);
  }
}
