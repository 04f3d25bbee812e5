/*
 * Resolves four children of the tds_discover_popular_biz_connect_item layout (an icon ImageView
 * and TextViews for rank, title and description) and keeps them with the ConstraintLayout root.
 * Callers obtain an instance through either inflate overload, both ending in bind, or by binding a
 * tree they already hold. bind searches in a fixed order and throws a NullPointerException naming
 * the first absent child, so a returned instance has every field set.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_popular_biz_connect_item layout.
 */
public final class TdsDiscoverPopularBizConnectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvDiscoverPopularBizConnectIcon;

  @NonNull
  public final TextView tdsTvDiscoverPopularBizConnectDescription;

  @NonNull
  public final TextView tdsTvDiscoverPopularBizConnectRank;

  @NonNull
  public final TextView tdsTvDiscoverPopularBizConnectTitle;

  /**
   * The three TextView parameters come in field order: description, rank, title. Swapping two of
   * them in a call still compiles but wires fields to the wrong views.
   */
  private TdsDiscoverPopularBizConnectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tdsIvDiscoverPopularBizConnectIcon,
      @NonNull TextView tdsTvDiscoverPopularBizConnectDescription,
      @NonNull TextView tdsTvDiscoverPopularBizConnectRank,
      @NonNull TextView tdsTvDiscoverPopularBizConnectTitle) {
    this.rootView = rootView;
    this.tdsIvDiscoverPopularBizConnectIcon = tdsIvDiscoverPopularBizConnectIcon;
    this.tdsTvDiscoverPopularBizConnectDescription = tdsTvDiscoverPopularBizConnectDescription;
    this.tdsTvDiscoverPopularBizConnectRank = tdsTvDiscoverPopularBizConnectRank;
    this.tdsTvDiscoverPopularBizConnectTitle = tdsTvDiscoverPopularBizConnectTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets layout params come from it; the add, if any, is done
    // explicitly next.
    View root = inflater.inflate(R.layout.tds_discover_popular_biz_connect_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectItemBinding bind(@NonNull View rootView) {
    int id;
    // Order is rank, icon, title, description. With icon and title both missing, the message names
    // tds_iv_discover_popular_biz_connect_icon.
    missingId: {
      id = R.id.tds_tv_discover_popular_biz_connect_rank;
      TextView tdsTvDiscoverPopularBizConnectRank = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverPopularBizConnectRank == null) {
        break missingId;
      }

      id = R.id.tds_iv_discover_popular_biz_connect_icon;
      // A view with this ID that is not an ImageView throws ClassCastException at this assignment.
      ImageView tdsIvDiscoverPopularBizConnectIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvDiscoverPopularBizConnectIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_popular_biz_connect_title;
      TextView tdsTvDiscoverPopularBizConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverPopularBizConnectTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_popular_biz_connect_description;
      TextView tdsTvDiscoverPopularBizConnectDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverPopularBizConnectDescription == null) {
        break missingId;
      }

      // Lookup order differs from the constructor's, so the arguments here are rearranged to match
      // it.
      return new TdsDiscoverPopularBizConnectItemBinding((ConstraintLayout) rootView, tdsIvDiscoverPopularBizConnectIcon, tdsTvDiscoverPopularBizConnectDescription, tdsTvDiscoverPopularBizConnectRank, tdsTvDiscoverPopularBizConnectTitle);
    }
    // Reached only through a break, so id is the ID of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
