/*
 * Gives typed access to the sixteen child views of the auc_fragment_watch_lives layout that this
 * binding requires, plus the root itself. Both inflate overloads build the tree and then call
 * bind. bind resolves fifteen fields by ID lookup, in field order, and takes layoutContainer
 * directly from the root. Only when every lookup succeeds does bind call the private constructor.
 * If any lookup fails, it throws with the ID that was missing, so every returned instance has all
 * fields non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.DisableTouchEventFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentWatchLivesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ECSuperImageView defaultImgIv;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout emptyView;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView iconLiveRoomInexistent;

  @NonNull
  public final Loader ivLoading;

  /**
   * Not searched for. bind assigns the root itself here, so this field and getRoot() return the
   * same FrameLayout.
   */
  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final RecyclerView liveProductRv;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final ViewPager2 switchPager;

  @NonNull
  public final TextView tvBidderName;

  @NonNull
  public final TextView tvBiddingDesc;

  @NonNull
  public final LinearLayout vgLiveBiddingWinners;

  @NonNull
  public final DisableTouchEventFrameLayout videoContainer;

  /**
   * Private, so construction goes only through bind. The argument order must match the order in
   * which bind passes the views it found.
   */
  private AucFragmentWatchLivesBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull ECSuperImageView defaultImgIv,
      @NonNull DrawerLayout drawerLayout, @NonNull ConstraintLayout emptyView,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ImageView iconLiveRoomInexistent, @NonNull Loader ivLoading,
      @NonNull FrameLayout layoutContainer, @NonNull RecyclerView liveProductRv,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull ViewPager2 switchPager,
      @NonNull TextView tvBidderName, @NonNull TextView tvBiddingDesc,
      @NonNull LinearLayout vgLiveBiddingWinners,
      @NonNull DisableTouchEventFrameLayout videoContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.defaultImgIv = defaultImgIv;
    this.drawerLayout = drawerLayout;
    this.emptyView = emptyView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.iconLiveRoomInexistent = iconLiveRoomInexistent;
    this.ivLoading = ivLoading;
    this.layoutContainer = layoutContainer;
    this.liveProductRv = liveProductRv;
    this.lottieAnimationView = lottieAnimationView;
    this.switchPager = switchPager;
    this.tvBidderName = tvBidderName;
    this.tvBiddingDesc = tvBiddingDesc;
    this.vgLiveBiddingWinners = vgLiveBiddingWinners;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentWatchLivesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentWatchLivesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching, when requested, is done by the addView below. A
    // non-null parent is required whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.auc_fragment_watch_lives, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentWatchLivesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first writes its ID into id, so after a break id names the view that was not
    // found. With this many lookups, the order matters: only the earliest missing view, in field
    // order, is ever reported.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.default_img_iv;
      ECSuperImageView defaultImgIv = ViewBindings.findChildViewById(rootView, id);
      if (defaultImgIv == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.icon_live_room_inexistent;
      ImageView iconLiveRoomInexistent = ViewBindings.findChildViewById(rootView, id);
      if (iconLiveRoomInexistent == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      // Loader is a custom view type; the lookup only checks that a view with this ID exists and
      // is typed as declared.
      Loader ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The root is taken as-is with no lookup, so id is not updated and no missing-ID case exists
      // for this field. The cast fails with ClassCastException if the root is not a FrameLayout.
      FrameLayout layoutContainer = (FrameLayout) rootView;

      id = R.id.live_product_rv;
      RecyclerView liveProductRv = ViewBindings.findChildViewById(rootView, id);
      if (liveProductRv == null) {
        break missingId;
      }

      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.switch_pager;
      ViewPager2 switchPager = ViewBindings.findChildViewById(rootView, id);
      if (switchPager == null) {
        break missingId;
      }

      id = R.id.tv_bidder_name;
      TextView tvBidderName = ViewBindings.findChildViewById(rootView, id);
      if (tvBidderName == null) {
        break missingId;
      }

      id = R.id.tv_bidding_desc;
      TextView tvBiddingDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBiddingDesc == null) {
        break missingId;
      }

      id = R.id.vg_live_bidding_winners;
      LinearLayout vgLiveBiddingWinners = ViewBindings.findChildViewById(rootView, id);
      if (vgLiveBiddingWinners == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means all fifteen searched views were
      // found.
      id = R.id.video_container;
      DisableTouchEventFrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field, so the root and layoutContainer
      // arguments refer to the same view.
      return new AucFragmentWatchLivesBinding((FrameLayout) rootView, btnClose, defaultImgIv,
          drawerLayout, emptyView, guidelineLeft, guidelineRight, iconLiveRoomInexistent, ivLoading,
          layoutContainer, liveProductRv, lottieAnimationView, switchPager, tvBidderName,
          tvBiddingDesc, vgLiveBiddingWinners, videoContainer);
    }
    // Example: if every view up to tv_bidder_name is found but tv_bidding_desc is missing, id
    // holds R.id.tv_bidding_desc and the exception message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
