/*
 * Binds the live-stream viewer's normal-mode layout to 23 typed view references held in one
 * immutable object. Callers either inflate the layout through one of the two inflate methods, both
 * of which end in bind, or pass an already inflated root straight to bind. bind looks up each view
 * by id beneath the root and builds the object only when every lookup succeeds; the first id that
 * is not found stops the process with an exception naming it. Once constructed, the fields never
 * change, so they keep pointing at the same view instances for the object's whole lifetime.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LikeButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModuleEntryView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModulePeekView;

/**
 * Final, with a private constructor, so every instance comes out of bind, and every public field
 * has passed bind's null check.
 */
public final class AucLiveViewerStreamNormalModeBinding implements ViewBinding {
  /**
   * Holds the root that bind was given, cast to RelativeLayout; it is private and exposed only
   * through getRoot, unlike the child views.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBid;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final Button btnMsgConfirm;

  @NonNull
  public final LikeButton btnNormalLike;

  @NonNull
  public final LinearLayout btnPanel;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final LiveMessageActionView chatRetry;

  @NonNull
  public final LiveBiddingView containerBidding;

  @NonNull
  public final LinearLayout containerShortcutMsg;

  @NonNull
  public final EditText etMsg;

  @NonNull
  public final AppCompatImageView ivFastPostEntry;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final HorizontalScrollView svShortcutMsg;

  @NonNull
  public final AppCompatTextView tvBiddingHistory;

  @NonNull
  public final FrameLayout vgBtnBid;

  @NonNull
  public final LiveCarouselTextView vgCarouselText;

  @NonNull
  public final LiveHostInfoView vgHostInfo;

  @NonNull
  public final LiveBannerCardView vgLiveBanner;

  @NonNull
  public final LiveMessageOutputView vgMessageOutputView;

  @NonNull
  public final LiveProductModuleEntryView vgProductEntry;

  @NonNull
  public final LiveProductModulePeekView vgProductPeek;

  @NonNull
  public final LinearLayout vgSendMsg;

  /**
   * Only assigns; it checks nothing itself. Because it is private and bind is its sole caller,
   * bind's lookups are what back the NonNull contract on the public fields.
   */
  private AucLiveViewerStreamNormalModeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBid, @NonNull Button btnChat, @NonNull ImageButton btnMore,
      @NonNull Button btnMsgConfirm, @NonNull LikeButton btnNormalLike,
      @NonNull LinearLayout btnPanel, @NonNull ImageButton btnShare,
      @NonNull LiveMessageActionView chatRetry, @NonNull LiveBiddingView containerBidding,
      @NonNull LinearLayout containerShortcutMsg, @NonNull EditText etMsg,
      @NonNull AppCompatImageView ivFastPostEntry, @NonNull MotionLayout motionLayout,
      @NonNull HorizontalScrollView svShortcutMsg, @NonNull AppCompatTextView tvBiddingHistory,
      @NonNull FrameLayout vgBtnBid, @NonNull LiveCarouselTextView vgCarouselText,
      @NonNull LiveHostInfoView vgHostInfo, @NonNull LiveBannerCardView vgLiveBanner,
      @NonNull LiveMessageOutputView vgMessageOutputView,
      @NonNull LiveProductModuleEntryView vgProductEntry,
      @NonNull LiveProductModulePeekView vgProductPeek, @NonNull LinearLayout vgSendMsg) {
    this.rootView = rootView;
    this.btnBid = btnBid;
    this.btnChat = btnChat;
    this.btnMore = btnMore;
    this.btnMsgConfirm = btnMsgConfirm;
    this.btnNormalLike = btnNormalLike;
    this.btnPanel = btnPanel;
    this.btnShare = btnShare;
    this.chatRetry = chatRetry;
    this.containerBidding = containerBidding;
    this.containerShortcutMsg = containerShortcutMsg;
    this.etMsg = etMsg;
    this.ivFastPostEntry = ivFastPostEntry;
    this.motionLayout = motionLayout;
    this.svShortcutMsg = svShortcutMsg;
    this.tvBiddingHistory = tvBiddingHistory;
    this.vgBtnBid = vgBtnBid;
    this.vgCarouselText = vgCarouselText;
    this.vgHostInfo = vgHostInfo;
    this.vgLiveBanner = vgLiveBanner;
    this.vgMessageOutputView = vgMessageOutputView;
    this.vgProductEntry = vgProductEntry;
    this.vgProductPeek = vgProductPeek;
    this.vgSendMsg = vgSendMsg;
  }

  /**
   * Returns the object bind received, which for the inflate paths is the freshly inflated layout
   * root, never the parent it may have been added to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent and attachToParent false mean the root is inflated with no parent to resolve its
   * layout attributes against and stays detached; the caller must place getRoot() in a hierarchy
   * itself.
   */
  @NonNull
  public static AucLiveViewerStreamNormalModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false. A given parent still supplies layout params for the
   * root, but attaching is done by hand with addView so that bind receives the inflated root
   * rather than the parent. If attachToParent is true, parent must be non-null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static AucLiveViewerStreamNormalModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_live_viewer_stream_normal_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the 23 ids in a fixed order inside the labelled block. A null result breaks out of the
   * block, skipping the return and falling through to the throw while id still holds the id that
   * failed. Only the first missing id is reported, and the ones after it are never looked up.
   * Example: if btn_bid and btn_chat are found but btn_more is not, id equals R.id.btn_more at the
   * break, and the message ends with btn_more's full resource name.
   */
  @NonNull
  public static AucLiveViewerStreamNormalModeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so that a missing view can be named in the exception.
    int id;
    // Completing this block always returns, so breaking out of it is the only way to reach the
    // throw below.
    missingId: {
      id = R.id.btn_bid;
      // findChildViewById searches beneath rootView, and its generic result is cast at this
      // assignment. A view with this id but of another class therefore throws ClassCastException
      // here instead of taking the break.
      ImageButton btnBid = ViewBindings.findChildViewById(rootView, id);
      if (btnBid == null) {
        break missingId;
      }

      id = R.id.btn_chat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_msg_confirm;
      Button btnMsgConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnMsgConfirm == null) {
        break missingId;
      }

      id = R.id.btn_normal_like;
      LikeButton btnNormalLike = ViewBindings.findChildViewById(rootView, id);
      if (btnNormalLike == null) {
        break missingId;
      }

      id = R.id.btn_panel;
      LinearLayout btnPanel = ViewBindings.findChildViewById(rootView, id);
      if (btnPanel == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.chat_retry;
      LiveMessageActionView chatRetry = ViewBindings.findChildViewById(rootView, id);
      if (chatRetry == null) {
        break missingId;
      }

      id = R.id.container_bidding;
      LiveBiddingView containerBidding = ViewBindings.findChildViewById(rootView, id);
      if (containerBidding == null) {
        break missingId;
      }

      id = R.id.container_shortcut_msg;
      LinearLayout containerShortcutMsg = ViewBindings.findChildViewById(rootView, id);
      if (containerShortcutMsg == null) {
        break missingId;
      }

      id = R.id.et_msg;
      EditText etMsg = ViewBindings.findChildViewById(rootView, id);
      if (etMsg == null) {
        break missingId;
      }

      id = R.id.iv_fast_post_entry;
      AppCompatImageView ivFastPostEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivFastPostEntry == null) {
        break missingId;
      }

      id = R.id.motion_layout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.sv_shortcut_msg;
      HorizontalScrollView svShortcutMsg = ViewBindings.findChildViewById(rootView, id);
      if (svShortcutMsg == null) {
        break missingId;
      }

      id = R.id.tv_bidding_history;
      AppCompatTextView tvBiddingHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingHistory == null) {
        break missingId;
      }

      id = R.id.vg_btn_bid;
      FrameLayout vgBtnBid = ViewBindings.findChildViewById(rootView, id);
      if (vgBtnBid == null) {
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

      id = R.id.vg_product_entry;
      LiveProductModuleEntryView vgProductEntry = ViewBindings.findChildViewById(rootView, id);
      if (vgProductEntry == null) {
        break missingId;
      }

      id = R.id.vg_product_peek;
      LiveProductModulePeekView vgProductPeek = ViewBindings.findChildViewById(rootView, id);
      if (vgProductPeek == null) {
        break missingId;
      }

      id = R.id.vg_send_msg;
      LinearLayout vgSendMsg = ViewBindings.findChildViewById(rootView, id);
      if (vgSendMsg == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after every lookup has passed. A root of another type
      // that has all its children fails here with ClassCastException, not with the missing-view
      // message.
      return new AucLiveViewerStreamNormalModeBinding((RelativeLayout) rootView, btnBid, btnChat,
          btnMore, btnMsgConfirm, btnNormalLike, btnPanel, btnShare, chatRetry, containerBidding,
          containerShortcutMsg, etMsg, ivFastPostEntry, motionLayout, svShortcutMsg,
          tvBiddingHistory, vgBtnBid, vgCarouselText, vgHostInfo, vgLiveBanner,
          vgMessageOutputView, vgProductEntry, vgProductPeek, vgSendMsg);
    }
    // getResourceName yields the full package:type/entry form of the id that failed, which makes
    // the message point at the exact layout element to restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
