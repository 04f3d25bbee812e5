/*
 * Wraps the load-more layout, whose LinearLayout root has no children bound by id. The holder
 * carries only the root, and bind checks and casts it without any child lookup.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoSearchSdkLoadMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private StoSearchSdkLoadMoreBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoSearchSdkLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are derived for the root, and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoSearchSdkLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.sto_search_sdk_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoSearchSdkLoadMoreBinding bind(@NonNull View rootView) {
    // Annotations do not stop a null at run time, so it is rejected here with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException unless the view passed in is a LinearLayout.
    return new StoSearchSdkLoadMoreBinding((LinearLayout) rootView);
  }
}
