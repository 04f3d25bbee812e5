/*
 * Binds the discovery tab layout, whose FrameLayout root also serves as the discovery container,
 * and exposes two view stubs, a recycler view and a swipe-refresh layout. bind casts the root,
 * then looks up the four children by id in order and throws with the resource name of the first
 * one missing. inflate builds the layout and binds its root.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentDiscoveryTabV2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout discoveryContainer;

  /**
   * Both stub fields hold ViewStub objects; the layouts they stand for exist only after a caller
   * inflates the stub.
   */
  @NonNull
  public final ViewStub dsCampaignView;

  @NonNull
  public final ViewStub dsNpsActivity;

  @NonNull
  public final RecyclerView dsRecyclerView;

  @NonNull
  public final ECSwipeRefreshLayout dsSwipeRefreshLayout;

  private StoFragmentDiscoveryTabV2Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout discoveryContainer, @NonNull ViewStub dsCampaignView,
      @NonNull ViewStub dsNpsActivity, @NonNull RecyclerView dsRecyclerView,
      @NonNull ECSwipeRefreshLayout dsSwipeRefreshLayout) {
    this.rootView = rootView;
    this.discoveryContainer = discoveryContainer;
    this.dsCampaignView = dsCampaignView;
    this.dsNpsActivity = dsNpsActivity;
    this.dsRecyclerView = dsRecyclerView;
    this.dsSwipeRefreshLayout = dsSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentDiscoveryTabV2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      // The cast comes first and outside any null check, so a non-FrameLayout root throws
      // ClassCastException before any lookup runs.
      FrameLayout discoveryContainer = (FrameLayout) rootView;

      // The stubs are looked up as ViewStub, so bind expects them still in the tree; an inflated
      // stub removes itself from its parent and would no longer be found here.
      id = R.id.ds_campaign_view;
      ViewStub dsCampaignView = ViewBindings.findChildViewById(rootView, id);
      if (dsCampaignView == null) {
        break missingId;
      }

      id = R.id.ds_nps_activity;
      ViewStub dsNpsActivity = ViewBindings.findChildViewById(rootView, id);
      if (dsNpsActivity == null) {
        break missingId;
      }

      id = R.id.ds_recycler_view;
      RecyclerView dsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dsRecyclerView == null) {
        break missingId;
      }

      id = R.id.ds_swipe_refresh_layout;
      ECSwipeRefreshLayout dsSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (dsSwipeRefreshLayout == null) {
        break missingId;
      }

      return new StoFragmentDiscoveryTabV2Binding((FrameLayout) rootView, discoveryContainer,
          dsCampaignView, dsNpsActivity, dsRecyclerView, dsSwipeRefreshLayout);
    }
    // Only reached after a break, so id is the last id assigned; e.g. if the recycler view is
    // missing but both stubs were found, it names ds_recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentDiscoveryTabV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentDiscoveryTabV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_discovery_tab_v2, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
