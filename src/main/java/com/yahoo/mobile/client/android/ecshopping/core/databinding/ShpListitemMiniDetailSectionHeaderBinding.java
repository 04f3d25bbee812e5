/*
 * Binds the shp_listitem_mini_detail_section_header layout, which is a single TextView used as its
 * own root. bind casts the inflated view and stores it twice, so miniDetailSectionHeader and
 * getRoot return the same TextView.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemMiniDetailSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView miniDetailSectionHeader;

  private ShpListitemMiniDetailSectionHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView miniDetailSectionHeader) {
    this.rootView = rootView;
    this.miniDetailSectionHeader = miniDetailSectionHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemMiniDetailSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemMiniDetailSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the TextView as the returned view while
    // letting parent's layout params apply. addView needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.shp_listitem_mini_detail_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemMiniDetailSectionHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is neither a TextView nor a subclass of it throws ClassCastException here.
    TextView miniDetailSectionHeader = (TextView) rootView;

    return new ShpListitemMiniDetailSectionHeaderBinding((TextView) rootView, miniDetailSectionHeader);
  }
}
