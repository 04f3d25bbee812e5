/*
 * Inflates the popular-category item layout, a LinearLayout with an icon ImageView and a name
 * TextView, and wraps them in a binding whose fields are fixed at construction. Either inflate
 * overload ends in bind, which checks the icon first and then the name. The first missing view
 * stops the lookup and is named in a NullPointerException.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_popular_category_item layout.
 */
public final class TdsDiscoverPopularCategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tdsIvDiscoverPopularCategoryIcon;

  @NonNull
  public final TextView tdsTvDiscoverPopularCategoryName;

  private TdsDiscoverPopularCategoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tdsIvDiscoverPopularCategoryIcon,
      @NonNull TextView tdsTvDiscoverPopularCategoryName) {
    this.rootView = rootView;
    this.tdsIvDiscoverPopularCategoryIcon = tdsIvDiscoverPopularCategoryIcon;
    this.tdsTvDiscoverPopularCategoryName = tdsTvDiscoverPopularCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverPopularCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverPopularCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_discover_popular_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverPopularCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names exactly the view that
      // was absent; if both views are missing, the icon's id is reported.
      id = R.id.tds_iv_discover_popular_category_icon;
      ImageView tdsIvDiscoverPopularCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverPopularCategoryIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_popular_category_name;
      TextView tdsTvDiscoverPopularCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverPopularCategoryName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type would throw
      // ClassCastException here.
      return new TdsDiscoverPopularCategoryItemBinding((LinearLayout) rootView, tdsIvDiscoverPopularCategoryIcon, tdsTvDiscoverPopularCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
