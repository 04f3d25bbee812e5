/*
 * Binds the replay normal-mode layout: a RelativeLayout root with a ConstraintLayout container and
 * custom views for carousel text, host info, banner, message output, player panel and product
 * entry. Callers get a binding from either inflate overload, or by passing an existing root to
 * bind. bind checks the ids in a fixed order and builds the binding only after all of them are
 * found. Otherwise it throws a NullPointerException naming the first missing id, so the order of
 * the checks decides which id is reported when several are absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LivePlayerPanelView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;

/**
 * A full binding for the {@link R.layout#auc_live_viewer_replay_normal_mode}
 */
public final class AucLiveViewerReplayNormalModeBinding implements ViewBinding {

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    // Typed as RelativeLayout because bind casts the root to that type before storing it.
    return rootView;
  }

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LiveCarouselTextView vgCarouselText;

  @NonNull
  public final LiveHostInfoView vgHostInfo;

  @NonNull
  public final LiveBannerCardView vgLiveBanner;

  @NonNull
  public final LiveMessageOutputView vgMessageOutputView;

  @NonNull
  public final LivePlayerPanelView vgPlayerPanel;

  @NonNull
  public final LiveProductModuleEntryView vgProductEntry;

  /**
   * Private, so the only way in is bind, after all seven lookups have succeeded.
   */
  private AucLiveViewerReplayNormalModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LiveCarouselTextView vgCarouselText,
      @NonNull LiveHostInfoView vgHostInfo, @NonNull LiveBannerCardView vgLiveBanner,
      @NonNull LiveMessageOutputView vgMessageOutputView, @NonNull LivePlayerPanelView vgPlayerPanel,
      @NonNull LiveProductModuleEntryView vgProductEntry) {
    this.rootView = rootView;
    this.container = container;
    this.vgCarouselText = vgCarouselText;
    this.vgHostInfo = vgHostInfo;
    this.vgLiveBanner = vgLiveBanner;
    this.vgMessageOutputView = vgMessageOutputView;
    this.vgPlayerPanel = vgPlayerPanel;
    this.vgProductEntry = vgProductEntry;
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayNormalModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent and without attaching; the caller adds the root to a
    // hierarchy later if needed.
    return AucLiveViewerReplayNormalModeBinding.inflate(inflater, null, false);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayNormalModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; that root is what bind must search.
    View root = inflater.inflate(R.layout.auc_live_viewer_replay_normal_mode, parent, false);
    if (attachToParent) {
      // Only reached when the flag is true, which requires parent to be non-null.
      parent.addView(root);
    }
    return AucLiveViewerReplayNormalModeBinding.bind(root);
  }

  @SuppressWarnings("CheckReturnValue")
  @NonNull
  public static AucLiveViewerReplayNormalModeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // container is checked first, so if it and later views are all missing, only its id is
      // reported.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.vg_carousel_text;
      LiveCarouselTextView vgCarouselText = ViewBindings.findChildViewById(rootView, id);
      if (vgCarouselText == null) {
        break missingId;
      }

      id = R.id.vg_host_info;
      LiveHostInfoView vgHostInfo = ViewBindings.findChildViewById(rootView, id);
      if (vgHostInfo == null) {
        break missingId;
      }

      id = R.id.vg_live_banner;
      LiveBannerCardView vgLiveBanner = ViewBindings.findChildViewById(rootView, id);
      if (vgLiveBanner == null) {
        break missingId;
      }

      id = R.id.vg_message_output_view;
      LiveMessageOutputView vgMessageOutputView = ViewBindings.findChildViewById(rootView, id);
      if (vgMessageOutputView == null) {
        break missingId;
      }

      id = R.id.vg_player_panel;
      LivePlayerPanelView vgPlayerPanel = ViewBindings.findChildViewById(rootView, id);
      if (vgPlayerPanel == null) {
        break missingId;
      }

      id = R.id.vg_product_entry;
      LiveProductModuleEntryView vgProductEntry = ViewBindings.findChildViewById(rootView, id);
      if (vgProductEntry == null) {
        break missingId;
      }

      // The cast comes after the lookups, so a root of the wrong type passes the id checks and
      // then throws ClassCastException here.
      return new AucLiveViewerReplayNormalModeBinding((RelativeLayout) rootView, container,
          vgCarouselText, vgHostInfo, vgLiveBanner, vgMessageOutputView, vgPlayerPanel,
          vgProductEntry);
    }
    // Converts the failing numeric id into its resource name so the exception says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
