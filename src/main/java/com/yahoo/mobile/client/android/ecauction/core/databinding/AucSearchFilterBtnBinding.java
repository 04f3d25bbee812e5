/*
 * Wraps the search filter button layout, whose root is itself a Button with no child views to look
 * up. bind therefore only checks for null and casts, while inflate creates the root detached and
 * optionally adds it to parent first.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucSearchFilterBtnBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private AucSearchFilterBtnBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSearchFilterBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSearchFilterBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_search_filter_btn, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSearchFilterBtnBinding bind(@NonNull View rootView) {
    // This check gives a NullPointerException named "rootView" before the cast. A non-null root
    // that is not a Button fails at the cast with a ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucSearchFilterBtnBinding((Button) rootView);
  }
}
