/*
 * Binds the start-live screen layout to typed fields. `inflate` builds
 * `R.layout.auc_fragment_start_live` and hands the root to `bind`, which finds twelve children of
 * a `RelativeLayout` root, among them a `DrawerLayout`, a `RecyclerView`, a `ViewPager2`, a
 * `TextureView`, a `LottieAnimationView`, a `Loader` and a `LivePreparationView`. All twelve must
 * be present: the first missing one, in declaration order, ends `bind` with a
 * `NullPointerException` naming it, and otherwise the private constructor stores them all.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentStartLiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Looked up as a descendant; the `DrawerLayout` is not the root, which is a `RelativeLayout`.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final Loader ivLoading;

  @NonNull
  public final RecyclerView liveProductRv;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final LivePreparationView preparationLayout;

  @NonNull
  public final ViewPager2 switchPager;

  @NonNull
  public final TextView tvBidderName;

  @NonNull
  public final TextView tvBiddingDesc;

  /**
   * A `TextureView`, not a `TextView`, despite the `tv` prefix shared with the text fields.
   */
  @NonNull
  public final TextureView tvPreview;

  @NonNull
  public final LinearLayout vgLiveBiddingWinners;

  @NonNull
  public final FrameLayout vgPreview;

  /**
   * Private, so instances come only from `bind`, after every lookup has succeeded; no field is
   * ever null.
   */
  private AucFragmentStartLiveBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
      @NonNull DrawerLayout drawerLayout, @NonNull Loader ivLoading,
      @NonNull RecyclerView liveProductRv, @NonNull LottieAnimationView lottieAnimationView,
      @NonNull LivePreparationView preparationLayout, @NonNull ViewPager2 switchPager,
      @NonNull TextView tvBidderName, @NonNull TextView tvBiddingDesc,
      @NonNull TextureView tvPreview, @NonNull LinearLayout vgLiveBiddingWinners,
      @NonNull FrameLayout vgPreview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.drawerLayout = drawerLayout;
    this.ivLoading = ivLoading;
    this.liveProductRv = liveProductRv;
    this.lottieAnimationView = lottieAnimationView;
    this.preparationLayout = preparationLayout;
    this.switchPager = switchPager;
    this.tvBidderName = tvBidderName;
    this.tvBiddingDesc = tvBiddingDesc;
    this.tvPreview = tvPreview;
    this.vgLiveBiddingWinners = vgLiveBiddingWinners;
    this.vgPreview = vgPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentStartLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentStartLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against `parent` for layout params but without attaching, so the returned view is
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.auc_fragment_start_live, parent, false);
    // Passing true requires a non-null `parent`, since `addView` is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any `addView`, so if a view is missing, the exception leaves the root attached to
    // `parent`.
    return bind(root);
  }

  /**
   * `rootView` must be a `RelativeLayout`. The cast happens only at the end, once all twelve
   * lookups have passed, and a root of another type fails there with `ClassCastException`.
   */
  @NonNull
  public static AucFragmentStartLiveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported.
    int id;
    // `id` is assigned before each lookup, so a break leaves it holding the missing ID. For
    // example, if `tv_preview` is absent, the nine lookups before it pass, `id` is
    // `R.id.tv_preview`, and the message names it.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      Loader ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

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

      id = R.id.preparation_layout;
      LivePreparationView preparationLayout = ViewBindings.findChildViewById(rootView, id);
      if (preparationLayout == null) {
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

      id = R.id.tv_preview;
      TextureView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.vg_live_bidding_winners;
      LinearLayout vgLiveBiddingWinners = ViewBindings.findChildViewById(rootView, id);
      if (vgLiveBiddingWinners == null) {
        break missingId;
      }

      id = R.id.vg_preview;
      FrameLayout vgPreview = ViewBindings.findChildViewById(rootView, id);
      if (vgPreview == null) {
        break missingId;
      }

      // Reached only when all twelve views were found.
      return new AucFragmentStartLiveBinding((RelativeLayout) rootView, btnClose, drawerLayout,
          ivLoading, liveProductRv, lottieAnimationView, preparationLayout, switchPager,
          tvBidderName, tvBiddingDesc, tvPreview, vgLiveBiddingWinners, vgPreview);
    }
    // Converts the failing numeric ID into its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
