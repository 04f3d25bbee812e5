/*
 * Binds the biz-connect chart screen layout: a ConstraintLayout root containing a back-to-top
 * floating action button, a header Guideline, a back ImageView, a RecyclerView, a
 * SwipeRefreshLayout and a loading ViewStub. inflate builds the hierarchy and passes the root to
 * bind, which finds the six children by id in a fixed order. bind either returns a fully populated
 * binding or throws a NullPointerException naming the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_biz_connect_chart layout.
 */
public final class TdsFragmentBizConnectChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton tdsFabBackTopTop;

  /**
   * The Guideline is a ConstraintLayout layout helper, but it is still a View with an id, so bind
   * requires it like any other child.
   */
  @NonNull
  public final Guideline tdsGuidelineHeader;

  @NonNull
  public final ImageView tdsIvBack;

  @NonNull
  public final RecyclerView tdsRecyclerview;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeRefresh;

  /**
   * Holds the ViewStub itself. Once the stub is inflated it is replaced in the hierarchy, but this
   * field keeps referring to the stub object, not the view it produced.
   */
  @NonNull
  public final ViewStub tdsViewStubLoading;

  private TdsFragmentBizConnectChartBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton tdsFabBackTopTop, @NonNull Guideline tdsGuidelineHeader, @NonNull ImageView tdsIvBack, @NonNull RecyclerView tdsRecyclerview, @NonNull SwipeRefreshLayout tdsSwipeRefresh, @NonNull ViewStub tdsViewStubLoading) {
    this.rootView = rootView;
    this.tdsFabBackTopTop = tdsFabBackTopTop;
    this.tdsGuidelineHeader = tdsGuidelineHeader;
    this.tdsIvBack = tdsIvBack;
    this.tdsRecyclerview = tdsRecyclerview;
    this.tdsSwipeRefresh = tdsSwipeRefresh;
    this.tdsViewStubLoading = tdsViewStubLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBizConnectChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBizConnectChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.tds_fragment_biz_connect_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBizConnectChartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run FAB, guideline, back image, RecyclerView, swipe refresh, then stub. Example:
      // if only tds_swipe_refresh is missing, four lookups succeed, the fifth breaks with that id,
      // and the stub lookup is skipped.
      id = R.id.tds_fab_back_top_top;
      FloatingActionButton tdsFabBackTopTop = ViewBindings.findChildViewById(rootView, id);
      if (tdsFabBackTopTop == null) {
        break missingId;
      }

      id = R.id.tds_guideline_header;
      Guideline tdsGuidelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGuidelineHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_back;
      ImageView tdsIvBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBack == null) {
        break missingId;
      }

      id = R.id.tds_recyclerview;
      RecyclerView tdsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerview == null) {
        break missingId;
      }

      id = R.id.tds_swipe_refresh;
      SwipeRefreshLayout tdsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.tds_view_stub_loading;
      ViewStub tdsViewStubLoading = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewStubLoading == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views.
      return new TdsFragmentBizConnectChartBinding((ConstraintLayout) rootView, tdsFabBackTopTop, tdsGuidelineHeader, tdsIvBack, tdsRecyclerview, tdsSwipeRefresh, tdsViewStubLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
