/*
 * Resolves two children of the tds_discover_popular_biz_connect layout, a TextView and a
 * RecyclerView, and keeps them with the ConstraintLayout root. Both inflate overloads end in bind,
 * which can also wrap a tree inflated elsewhere. bind checks the TextView first and the
 * RecyclerView second, and throws a NullPointerException naming the first one it cannot find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_popular_biz_connect layout.
 */
public final class TdsDiscoverPopularBizConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsDiscoverPopularBizConnectMore;

  @NonNull
  public final RecyclerView tdsRvDiscoverPopularBizConnect;

  private TdsDiscoverPopularBizConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tdsDiscoverPopularBizConnectMore,
      @NonNull RecyclerView tdsRvDiscoverPopularBizConnect) {
    this.rootView = rootView;
    this.tdsDiscoverPopularBizConnectMore = tdsDiscoverPopularBizConnectMore;
    this.tdsRvDiscoverPopularBizConnect = tdsRvDiscoverPopularBizConnect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with no parent, there are no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent feeds layout params only; the explicit add below runs when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_discover_popular_biz_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverPopularBizConnectBinding bind(@NonNull View rootView) {
    int id;
    // With both children missing, the error names tds_discover_popular_biz_connect_more, because
    // that lookup fails first.
    missingId: {
      id = R.id.tds_discover_popular_biz_connect_more;
      TextView tdsDiscoverPopularBizConnectMore = ViewBindings.findChildViewById(rootView, id);
      if (tdsDiscoverPopularBizConnectMore == null) {
        break missingId;
      }

      id = R.id.tds_rv_discover_popular_biz_connect;
      // A view with this ID that is not a RecyclerView throws ClassCastException here instead of
      // reaching the missing-ID error.
      RecyclerView tdsRvDiscoverPopularBizConnect = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvDiscoverPopularBizConnect == null) {
        break missingId;
      }

      // Argument order matches the constructor: root, TextView, RecyclerView.
      return new TdsDiscoverPopularBizConnectBinding((ConstraintLayout) rootView, tdsDiscoverPopularBizConnectMore, tdsRvDiscoverPopularBizConnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
