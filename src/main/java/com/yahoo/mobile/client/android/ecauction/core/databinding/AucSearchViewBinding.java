/*
 * Wraps the search view layout, whose root is an AucSearchView with no child views looked up. bind
 * only checks for null and casts. inflate creates the root detached, optionally adds it to parent,
 * and then binds it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucSearchView;

public final class AucSearchViewBinding implements ViewBinding {
  @NonNull
  private final AucSearchView rootView;

  private AucSearchViewBinding(@NonNull AucSearchView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AucSearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSearchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is handled by the check below.
    View root = inflater.inflate(R.layout.auc_search_view, parent, false);
    // attachToParent being true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSearchViewBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView". A non-null root that is not an
    // AucSearchView fails at the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucSearchViewBinding((AucSearchView) rootView);
  }
}
