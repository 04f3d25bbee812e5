/*
 * Binds the search section header layout, whose root is itself a TextView, so the binding exposes
 * no child fields and getRoot returns that TextView.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_search_section_header layout.
 */
public final class TdsListitemSearchSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TdsListitemSearchSectionHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemSearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemSearchSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the TextView itself; addView attaches it afterwards only when
    // attachToParent is set, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_listitem_search_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemSearchSectionHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if rootView is not a TextView, so bind only accepts a
    // TextView root.
    return new TdsListitemSearchSectionHeaderBinding((TextView) rootView);
  }
}
