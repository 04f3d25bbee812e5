/*
 * Binds the bidding-panel fragment layout to typed fields. inflate builds the tree from
 * R.layout.auc_fragment_bidding_panel and always passes it to bind. bind looks up eleven child
 * views by ID in a fixed order; the bid content header, bid panel, empty content and loading
 * children are each turned into their own binding classes, while the rest are kept as plain views.
 * The FrameLayout root is exposed both through getRoot and as base. Any absent ID stops the
 * lookups and becomes a NullPointerException naming that resource.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBiddingPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout base;

  @NonNull
  public final AucBidContentHeaderBinding bidContentHeader;

  @NonNull
  public final AucBiddingPanelBidPanelBinding bidPanel;

  @NonNull
  public final AucEmptyContentBinding emptyContent;

  @NonNull
  public final ConstraintLayout gestureContainer;

  /**
   * Typed only as View, so callers get no widget-specific methods without their own cast.
   */
  @NonNull
  public final View gestureSlide;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView ivBiddingPanelCancel;

  /**
   * Nested binding for the load-more loader, distinct from the default loader binding used by the
   * list layouts.
   */
  @NonNull
  public final AucLoadingLoadmoreBinding layoutBiddingPanelLoading;

  @NonNull
  public final ScrollView scrollviewBiddingPanelContainer;

  @NonNull
  public final TextView tvBiddingPanelTitle;

  @NonNull
  public final LinearLayout vgBiddingPanelContent;

  private AucFragmentBiddingPanelBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout base, @NonNull AucBidContentHeaderBinding bidContentHeader,
      @NonNull AucBiddingPanelBidPanelBinding bidPanel,
      @NonNull AucEmptyContentBinding emptyContent,
      @NonNull ConstraintLayout gestureContainer, @NonNull View gestureSlide,
      @NonNull LinearLayout header, @NonNull ImageView ivBiddingPanelCancel,
      @NonNull AucLoadingLoadmoreBinding layoutBiddingPanelLoading,
      @NonNull ScrollView scrollviewBiddingPanelContainer, @NonNull TextView tvBiddingPanelTitle,
      @NonNull LinearLayout vgBiddingPanelContent) {
    this.rootView = rootView;
    this.base = base;
    this.bidContentHeader = bidContentHeader;
    this.bidPanel = bidPanel;
    this.emptyContent = emptyContent;
    this.gestureContainer = gestureContainer;
    this.gestureSlide = gestureSlide;
    this.header = header;
    this.ivBiddingPanelCancel = ivBiddingPanelCancel;
    this.layoutBiddingPanelLoading = layoutBiddingPanelLoading;
    this.scrollviewBiddingPanelContainer = scrollviewBiddingPanelContainer;
    this.tvBiddingPanelTitle = tvBiddingPanelTitle;
    this.vgBiddingPanelContent = vgBiddingPanelContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBiddingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBiddingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; addView below attaches only when asked, so a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_bidding_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBiddingPanelBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID of the lookup in progress, so the break target below names exactly the view
    // that was missing; if several are absent, the earliest in this order is reported, e.g.
    // bid_content_header before header.
    missingId: {
      // Throws ClassCastException before any lookup if the layout root is not a FrameLayout.
      FrameLayout base = (FrameLayout) rootView;

      id = R.id.bid_content_header;
      View bidContentHeader = ViewBindings.findChildViewById(rootView, id);
      if (bidContentHeader == null) {
        break missingId;
      }
      // The nested bind call runs right after each found include, so its own lookups happen before
      // the following outer ones.
      AucBidContentHeaderBinding binding_bidContentHeader = AucBidContentHeaderBinding.bind(bidContentHeader);

      id = R.id.bid_panel;
      View bidPanel = ViewBindings.findChildViewById(rootView, id);
      if (bidPanel == null) {
        break missingId;
      }
      AucBiddingPanelBidPanelBinding binding_bidPanel = AucBiddingPanelBidPanelBinding.bind(bidPanel);

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      AucEmptyContentBinding binding_emptyContent = AucEmptyContentBinding.bind(emptyContent);

      id = R.id.gesture_container;
      ConstraintLayout gestureContainer = ViewBindings.findChildViewById(rootView, id);
      if (gestureContainer == null) {
        break missingId;
      }

      id = R.id.gesture_slide;
      View gestureSlide = ViewBindings.findChildViewById(rootView, id);
      if (gestureSlide == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_bidding_panel_cancel;
      ImageView ivBiddingPanelCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBiddingPanelCancel == null) {
        break missingId;
      }

      id = R.id.layout_bidding_panel_loading;
      View layoutBiddingPanelLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutBiddingPanelLoading == null) {
        break missingId;
      }
      // Only this binding's result is kept; the raw loading view is not stored in a field.
      AucLoadingLoadmoreBinding binding_layoutBiddingPanelLoading = AucLoadingLoadmoreBinding.bind(layoutBiddingPanelLoading);

      id = R.id.scrollview_bidding_panel_container;
      ScrollView scrollviewBiddingPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewBiddingPanelContainer == null) {
        break missingId;
      }

      id = R.id.tv_bidding_panel_title;
      TextView tvBiddingPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingPanelTitle == null) {
        break missingId;
      }

      id = R.id.vg_bidding_panel_content;
      LinearLayout vgBiddingPanelContent = ViewBindings.findChildViewById(rootView, id);
      if (vgBiddingPanelContent == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the mix of nested bindings and
      // plain views means a swapped argument of a different type would not compile, but two
      // LinearLayouts such as header and vgBiddingPanelContent could be swapped unnoticed.
      return new AucFragmentBiddingPanelBinding((FrameLayout) rootView, base,
          binding_bidContentHeader, binding_bidPanel, binding_emptyContent, gestureContainer,
          gestureSlide, header, ivBiddingPanelCancel, binding_layoutBiddingPanelLoading,
          scrollviewBiddingPanelContainer, tvBiddingPanelTitle, vgBiddingPanelContent);
    }
    // Reached only through a break, so id is the absent view's ID, converted to its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
