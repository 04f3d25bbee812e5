/*
 * Holds typed references to the views of the seller footer layout. inflate adds that layout's
 * views straight into the caller's parent and then binds against the parent, so the parent becomes
 * the binding's root. bind looks up nine required child ids in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException that names it. Only when all nine are
 * found does it build the binding through the private constructor. getRoot returns the view that
 * bind received, so callers add or remove that view, not the binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Instances can only be created through bind, so every field below is non-null once a binding
 * exists.
 */
public final class AucProductSellerFooterBinding implements ViewBinding {
  /**
   * This is the view passed to bind; when created through inflate it is the caller's parent, which
   * may also hold views from outside this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnProductSellerManage;

  @NonNull
  public final LinearLayout layoutProductSellerStats;

  @NonNull
  public final LinearLayout layoutProductSellerSubStatus;

  @NonNull
  public final TextView tvProductSellerCountText;

  @NonNull
  public final TextView tvProductSellerStatsDesc;

  @NonNull
  public final TextView tvProductSellerStatsNumber;

  @NonNull
  public final TextView tvProductSellerStatus;

  @NonNull
  public final TextView tvProductSellerViewCount;

  @NonNull
  public final TextView tvProductSellerWatchCount;

  /**
   * Private so that every value arrives from bind after its null check has passed.
   */
  private AucProductSellerFooterBinding(@NonNull View rootView,
      @NonNull TextView btnProductSellerManage, @NonNull LinearLayout layoutProductSellerStats,
      @NonNull LinearLayout layoutProductSellerSubStatus, @NonNull TextView tvProductSellerCountText,
      @NonNull TextView tvProductSellerStatsDesc, @NonNull TextView tvProductSellerStatsNumber,
      @NonNull TextView tvProductSellerStatus, @NonNull TextView tvProductSellerViewCount,
      @NonNull TextView tvProductSellerWatchCount) {
    this.rootView = rootView;
    this.btnProductSellerManage = btnProductSellerManage;
    this.layoutProductSellerStats = layoutProductSellerStats;
    this.layoutProductSellerSubStatus = layoutProductSellerSubStatus;
    this.tvProductSellerCountText = tvProductSellerCountText;
    this.tvProductSellerStatsDesc = tvProductSellerStatsDesc;
    this.tvProductSellerStatsNumber = tvProductSellerStatsNumber;
    this.tvProductSellerStatus = tvProductSellerStatus;
    this.tvProductSellerViewCount = tvProductSellerViewCount;
    this.tvProductSellerWatchCount = tvProductSellerWatchCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucProductSellerFooterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate below attaches the inflated views to parent and has no standalone
    // root to return, so the parent is required. A null parent fails here with the message
    // "parent" rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this LayoutInflater overload attaches the inflated content to parent.
    // Its return value is not needed because bind searches under parent directly.
    inflater.inflate(R.layout.auc_product_seller_footer, parent);
    return bind(parent);
  }

  @NonNull
  public static AucProductSellerFooterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break out of this block leaves id holding the lookup that failed, and control drops to the
    // throw after the block. Finishing every lookup always ends in the return, so the throw is
    // reached only through a break.
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest
      // one. For example, if both the manage button and the watch count are missing, only
      // btn_product_seller_manage is reported.
      id = R.id.btn_product_seller_manage;
      TextView btnProductSellerManage = ViewBindings.findChildViewById(rootView, id);
      if (btnProductSellerManage == null) {
        break missingId;
      }

      id = R.id.layout_product_seller_stats;
      LinearLayout layoutProductSellerStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductSellerStats == null) {
        break missingId;
      }

      id = R.id.layout_product_seller_sub_status;
      LinearLayout layoutProductSellerSubStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductSellerSubStatus == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_count_text;
      TextView tvProductSellerCountText = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerCountText == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_stats_desc;
      TextView tvProductSellerStatsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerStatsDesc == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_stats_number;
      TextView tvProductSellerStatsNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerStatsNumber == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_status;
      TextView tvProductSellerStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerStatus == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_view_count;
      TextView tvProductSellerViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerViewCount == null) {
        break missingId;
      }

      id = R.id.tv_product_seller_watch_count;
      TextView tvProductSellerWatchCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSellerWatchCount == null) {
        break missingId;
      }

      // Reached only after all nine lookups have returned non-null views.
      return new AucProductSellerFooterBinding(rootView, btnProductSellerManage,
          layoutProductSellerStats, layoutProductSellerSubStatus, tvProductSellerCountText,
          tvProductSellerStatsDesc, tvProductSellerStatsNumber, tvProductSellerStatus,
          tvProductSellerViewCount, tvProductSellerWatchCount);
    }
    // getResourceName turns the int id into its full package:type/entry name. For example, a
    // missing stats layout produces a message ending in the full name of
    // layout_product_seller_stats.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
