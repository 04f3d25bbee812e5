/*
 * Binds the booth promotion list layout from R.layout.sto_fragment_booth_promotion_list. bind
 * finds an empty-state subtree, a RecyclerView and an ECSwipeRefreshLayout under a FrameLayout
 * root and stores them in final fields. The empty-state subtree is wrapped in its own
 * StoEmptyContentBinding, so its inner views are reached through emptyView rather than through
 * fields of this class. A missing ID makes bind throw a NullPointerException that names that ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentBoothPromotionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is a nested binding rather than a view. Its root is the view found under
   * R.id.empty_view.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView promotionList;

  @NonNull
  public final ECSwipeRefreshLayout promotionSwipeRefreshLayout;

  private StoFragmentBoothPromotionListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView promotionList,
      @NonNull ECSwipeRefreshLayout promotionSwipeRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.promotionList = promotionList;
    this.promotionSwipeRefreshLayout = promotionSwipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBoothPromotionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBoothPromotionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_booth_promotion_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBoothPromotionListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      // Looked up as a plain View, because only the nested binding built from it is kept.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, and any exception from it propagates
      // unchanged. If a later lookup then fails, this nested binding is discarded.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.promotion_list;
      RecyclerView promotionList = ViewBindings.findChildViewById(rootView, id);
      if (promotionList == null) {
        break missingId;
      }

      id = R.id.promotion_swipe_refresh_layout;
      ECSwipeRefreshLayout promotionSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all lookups have passed. A root of
      // another type throws ClassCastException.
      return new StoFragmentBoothPromotionListBinding((FrameLayout) rootView, binding_emptyView,
          promotionList, promotionSwipeRefreshLayout);
    }
    // id still holds the last ID tried, for example R.id.promotion_list when the list is missing,
    // and that ID's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
