/*
 * Gives typed access to the views of the deals tab layout. inflate builds the tree and passes its
 * root to bind, which fills one final field per required child. bind looks the children up in a
 * fixed order and stops at the first absent ID, naming it by resource name in a
 * NullPointerException. The included loading layout is held as its own ShpLayoutLoadingViewBinding
 * rather than as a raw view, so callers reach its children through that nested object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDynamicSpanRecyclerView;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpFragmentDealsTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout dealsTabLayout;

  /**
   * Nested binding over the included loading layout. bind builds it by passing the found include
   * root to ShpLayoutLoadingViewBinding.bind.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  @NonNull
  public final ECSuperImageView ivCampaign;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final ShpSwipeRefreshLayout refreshLayout;

  @NonNull
  public final ShpDynamicSpanRecyclerView rvDeals;

  @NonNull
  public final FrameLayout stickyHeader;

  @NonNull
  public final TextView tvDealsMoreHint;

  private ShpFragmentDealsTabBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dealsTabLayout, @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout,
      @NonNull ECSuperImageView ivCampaign, @NonNull NoResultView noResultView,
      @NonNull ShpSwipeRefreshLayout refreshLayout, @NonNull ShpDynamicSpanRecyclerView rvDeals,
      @NonNull FrameLayout stickyHeader, @NonNull TextView tvDealsMoreHint) {
    this.rootView = rootView;
    this.dealsTabLayout = dealsTabLayout;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.ivCampaign = ivCampaign;
    this.noResultView = noResultView;
    this.refreshLayout = refreshLayout;
    this.rvDeals = rvDeals;
    this.stickyHeader = stickyHeader;
    this.tvDealsMoreHint = tvDealsMoreHint;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentDealsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentDealsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself instead of the parent. The
    // parent still supplies layout params, and attaching happens below. A true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.shp_fragment_deals_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentDealsTabBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // No lookup is done here: the cast root serves as dealsTabLayout, so that field and
      // getRoot() are the same view, and a non-FrameLayout root throws ClassCastException.
      FrameLayout dealsTabLayout = (FrameLayout) rootView;

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The include is wrapped only after its null check passes. The wrapper, not the raw view, is
      // what the holder stores.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      id = R.id.iv_campaign;
      ECSuperImageView ivCampaign = ViewBindings.findChildViewById(rootView, id);
      if (ivCampaign == null) {
        break missingId;
      }

      id = R.id.no_result_view;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      ShpSwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_deals;
      ShpDynamicSpanRecyclerView rvDeals = ViewBindings.findChildViewById(rootView, id);
      if (rvDeals == null) {
        break missingId;
      }

      id = R.id.sticky_header;
      FrameLayout stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.tv_deals_more_hint;
      TextView tvDealsMoreHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDealsMoreHint == null) {
        break missingId;
      }

      return new ShpFragmentDealsTabBinding((FrameLayout) rootView, dealsTabLayout,
          binding_ecLoadingViewLayout, ivCampaign, noResultView, refreshLayout, rvDeals,
          stickyHeader, tvDealsMoreHint);
    }
    // This point is reached only through a break, and id still holds the ID that failed. For
    // example, if refresh_layout was found but rv_deals was not, id equals R.id.rv_deals, and its
    // full package:type/entry name goes into the message. Views after it in the order are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
