/*
 * Wraps a layout whose root is also its only bound view. inflate creates that root and optionally
 * adds it to a parent, and bind casts it to LinearLayout; with no child lookups, bind fails only
 * on a null or wrongly typed root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLoadingDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loaderDefault;

  private AucLoadingDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loaderDefault) {
    this.rootView = rootView;
    this.loaderDefault = loaderDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLoadingDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, a non-null parent serves only for layout params; with true, parent
   * must be non-null before addView.
   */
  @NonNull
  public static AucLoadingDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_loading_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLoadingDefaultBinding bind(@NonNull View rootView) {
    // Fails early with the argument name, before the cast below could fail less clearly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // loaderDefault and rootView are the same object, so the field and getRoot() can be used
    // interchangeably.
    LinearLayout loaderDefault = (LinearLayout) rootView;

    return new AucLoadingDefaultBinding((LinearLayout) rootView,  loaderDefault);
  }
}
