/*
 * Wraps the quick search list item layout, whose root is a LinearLayout with no child views
 * referenced here. The inflate overloads create the view and hand it to bind, which only checks
 * for null and casts.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_quick_search layout.
 */
public final class TdsListitemQuickSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TdsListitemQuickSearchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemQuickSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemQuickSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not parent, is returned; addView then attaches
    // it only when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.tds_listitem_quick_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemQuickSearchBinding bind(@NonNull View rootView) {
    // The explicit check reports a null argument by name before the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TdsListitemQuickSearchBinding((LinearLayout) rootView);
  }
}
