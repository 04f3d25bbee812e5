/*
 * Binds the views of the landing page layout: an NPS invitation panel, a ViewStub for a campaign
 * view, a content RecyclerView and a swipe refresh container. inflate inflates the layout without
 * attaching, optionally adds the root to the parent, and passes it to bind. bind looks up seven
 * children by ID in order and throws with the first missing ID's name. It also exposes the root a
 * second time as rootLandingPage before building the binding through the private constructor.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;

public final class AucFragmentLandingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNpsParticipate;

  @NonNull
  public final ConstraintLayout clNpsLayout;

  /**
   * Holds the stub as found at bind time. Inflating a ViewStub replaces it in the hierarchy, so
   * bind must run on a tree where the stub has not yet been inflated, or this lookup fails.
   */
  @NonNull
  public final ViewStub dsCampaignView;

  @NonNull
  public final ImageView ivNpsClose;

  @NonNull
  public final RecyclerView recyclerViewContent;

  /**
   * Refers to the same object as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout rootLandingPage;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvNpsInvitation;

  private AucFragmentLandingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNpsParticipate, @NonNull ConstraintLayout clNpsLayout,
      @NonNull ViewStub dsCampaignView, @NonNull ImageView ivNpsClose,
      @NonNull RecyclerView recyclerViewContent, @NonNull ConstraintLayout rootLandingPage,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh, @NonNull TextView tvNpsInvitation) {
    this.rootView = rootView;
    this.btnNpsParticipate = btnNpsParticipate;
    this.clNpsLayout = clNpsLayout;
    this.dsCampaignView = dsCampaignView;
    this.ivNpsClose = ivNpsClose;
    this.recyclerViewContent = recyclerViewContent;
    this.rootLandingPage = rootLandingPage;
    this.swipeRefresh = swipeRefresh;
    this.tvNpsInvitation = tvNpsInvitation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root ConstraintLayout, which is also the object held in rootLandingPage.
    return rootView;
  }

  @NonNull
  public static AucFragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_landing_page, parent, false);
    // If attachToParent is true, parent must be non-null, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLandingPageBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be named in the error.
    int id;
    // A break from any lookup below jumps past the return to the throw, with id holding the ID
    // whose view was not found.
    missingId: {
      id = R.id.btn_nps_participate;
      Button btnNpsParticipate = ViewBindings.findChildViewById(rootView, id);
      if (btnNpsParticipate == null) {
        break missingId;
      }

      id = R.id.cl_nps_layout;
      ConstraintLayout clNpsLayout = ViewBindings.findChildViewById(rootView, id);
      if (clNpsLayout == null) {
        break missingId;
      }

      id = R.id.ds_campaign_view;
      ViewStub dsCampaignView = ViewBindings.findChildViewById(rootView, id);
      if (dsCampaignView == null) {
        break missingId;
      }

      id = R.id.iv_nps_close;
      ImageView ivNpsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivNpsClose == null) {
        break missingId;
      }

      id = R.id.recycler_view_content;
      RecyclerView recyclerViewContent = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContent == null) {
        break missingId;
      }

      // rootLandingPage is not looked up, because it is the root cast to ConstraintLayout, so id
      // is left unchanged. A root of another type fails here with ClassCastException, not with the
      // missing-view message.
      ConstraintLayout rootLandingPage = (ConstraintLayout) rootView;

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_nps_invitation;
      TextView tvNpsInvitation = ViewBindings.findChildViewById(rootView, id);
      if (tvNpsInvitation == null) {
        break missingId;
      }

      return new AucFragmentLandingPageBinding((ConstraintLayout) rootView, btnNpsParticipate,
          clNpsLayout, dsCampaignView, ivNpsClose, recyclerViewContent, rootLandingPage,
          swipeRefresh, tvNpsInvitation);
    }
    // For example, if swipe_refresh is absent, id still holds R.id.swipe_refresh, even though the
    // cast for rootLandingPage ran in between, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
