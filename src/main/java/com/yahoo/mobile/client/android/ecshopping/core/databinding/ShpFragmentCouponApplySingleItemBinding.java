/*
 * Binds the single-item variant of the coupon apply fragment layout: a container, a hint text, and
 * two included layouts for loading and for the empty result. Either inflate overload creates the
 * tree and passes its root to bind. bind checks four ids in order beneath that root, wraps the two
 * includes in their own binding classes, and then calls the private constructor. No field can be
 * reassigned after construction, so a binding stays tied to the tree that was bound.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_fragment_coupon_apply_single_item.
 */
public final class ShpFragmentCouponApplySingleItemBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so a layout whose top element is another type fails with
   * ClassCastException at the final step.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout applyItemContainer;

  @NonNull
  public final TextView couponAvailableHint;

  /**
   * A nested binding built from the view under id ec_loading_view_layout, not that view itself.
   */
  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  /**
   * A nested binding built from the view under id include_no_result_view.
   */
  @NonNull
  public final ShpLayoutEmptyContentBinding includeNoResultView;

  private ShpFragmentCouponApplySingleItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout applyItemContainer, @NonNull TextView couponAvailableHint, @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout, @NonNull ShpLayoutEmptyContentBinding includeNoResultView) {
    this.rootView = rootView;
    this.applyItemContainer = applyItemContainer;
    this.couponAvailableHint = couponAvailableHint;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
    this.includeNoResultView = includeNoResultView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentCouponApplySingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentCouponApplySingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value instead of parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.shp_fragment_coupon_apply_single_item, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand; a null parent with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentCouponApplySingleItemBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    // The labeled block returns normally only after every lookup succeeds; any break skips the
    // constructor and drops into the error path below.
    missingId: {
      id = R.id.apply_item_container;
      LinearLayout applyItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (applyItemContainer == null) {
        break missingId;
      }

      id = R.id.coupon_available_hint;
      TextView couponAvailableHint = ViewBindings.findChildViewById(rootView, id);
      if (couponAvailableHint == null) {
        break missingId;
      }

      id = R.id.ec_loading_view_layout;
      View ecLoadingViewLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayoutView == null) {
        break missingId;
      }
      // The include's view is found first and null-checked before being wrapped, so a missing
      // include is reported under its own id.
      ShpLayoutLoadingViewBinding ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayoutView);

      id = R.id.include_no_result_view;
      View includeNoResultViewView = ViewBindings.findChildViewById(rootView, id);
      if (includeNoResultViewView == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding includeNoResultView = ShpLayoutEmptyContentBinding.bind(includeNoResultViewView);

      return new ShpFragmentCouponApplySingleItemBinding((FrameLayout) rootView, applyItemContainer, couponAvailableHint, ecLoadingViewLayout, includeNoResultView);
    }
    // Example: if everything through ec_loading_view_layout is found but include_no_result_view is
    // not, id holds R.id.include_no_result_view and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
