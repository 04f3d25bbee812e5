/*
 * Binds the biz connect summary layout by inflating it straight into a caller-supplied parent,
 * which then acts as the binding's root. It exposes a RecyclerView for the summary content and a
 * ViewStub for a loading view. bind finds both under that root and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_biz_connect_summary layout.
 */
public final class TdsViewBizConnectSummaryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Once a ViewStub is inflated it removes itself from its parent, so after that this field refers
   * to a view no longer in the hierarchy.
   */
  @NonNull
  public final ViewStub tdsBizConnectSummaryLoadingViewStub;

  @NonNull
  public final RecyclerView tdsRvBizConnectSummaryView;

  private TdsViewBizConnectSummaryBinding(@NonNull View rootView, @NonNull ViewStub tdsBizConnectSummaryLoadingViewStub, @NonNull RecyclerView tdsRvBizConnectSummaryView) {
    this.rootView = rootView;
    this.tdsBizConnectSummaryLoadingViewStub = tdsBizConnectSummaryLoadingViewStub;
    this.tdsRvBizConnectSummaryView = tdsRvBizConnectSummaryView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewBizConnectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root the two-argument inflate attaches the layout's views to parent, and
    // bind(parent) then searches for the stub and the list under parent.
    inflater.inflate(R.layout.tds_view_biz_connect_summary, parent);
    return bind(parent);
  }

  @NonNull
  public static TdsViewBizConnectSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_biz_connect_summary_loading_view_stub;
      ViewStub tdsBizConnectSummaryLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsBizConnectSummaryLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_rv_biz_connect_summary_view;
      RecyclerView tdsRvBizConnectSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvBizConnectSummaryView == null) {
        break missingId;
      }

      return new TdsViewBizConnectSummaryBinding(rootView, tdsBizConnectSummaryLoadingViewStub, tdsRvBizConnectSummaryView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
