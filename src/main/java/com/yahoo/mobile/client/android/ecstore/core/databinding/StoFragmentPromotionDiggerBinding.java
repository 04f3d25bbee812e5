/*
 * Binds the sto_fragment_promotion_digger layout's FrameLayout root and its four required children
 * to typed fields. inflate inflates the layout, optionally adds it to a parent, and hands the root
 * to bind. bind searches for each ID in turn and wraps empty_view in a StoEmptyContentBinding. It
 * returns a binding only when every view is found, and otherwise throws a NullPointerException
 * naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentPromotionDiggerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding over the empty_view child, so the empty-state widgets are reached
   * through it.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView promotionDiggerList;

  @NonNull
  public final ECSwipeRefreshLayout promotionDiggerSwipeRefreshLayout;

  @NonNull
  public final ImageView scaleOutEffectView;

  private StoFragmentPromotionDiggerBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView promotionDiggerList,
      @NonNull ECSwipeRefreshLayout promotionDiggerSwipeRefreshLayout,
      @NonNull ImageView scaleOutEffectView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.promotionDiggerList = promotionDiggerList;
    this.promotionDiggerSwipeRefreshLayout = promotionDiggerSwipeRefreshLayout;
    this.scaleOutEffectView = scaleOutEffectView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentPromotionDiggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentPromotionDiggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the call returns the layout root, and
    // it is then added manually below. When attachToParent is true, a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.sto_fragment_promotion_digger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentPromotionDiggerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before the list is looked up, so a view missing inside empty_view
      // throws from StoEmptyContentBinding first.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.promotion_digger_list;
      RecyclerView promotionDiggerList = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiggerList == null) {
        break missingId;
      }

      id = R.id.promotion_digger_swipe_refresh_layout;
      ECSwipeRefreshLayout promotionDiggerSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionDiggerSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.scale_out_effect_view;
      ImageView scaleOutEffectView = ViewBindings.findChildViewById(rootView, id);
      if (scaleOutEffectView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast fails after all four lookups have succeeded.
      return new StoFragmentPromotionDiggerBinding((FrameLayout) rootView, binding_emptyView,
          promotionDiggerList, promotionDiggerSwipeRefreshLayout, scaleOutEffectView);
    }
    // This line is reached only when some lookup broke out. The numeric id is turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
