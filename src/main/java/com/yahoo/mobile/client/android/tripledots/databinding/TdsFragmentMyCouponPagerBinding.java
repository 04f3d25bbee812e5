/*
 * Holds typed references to the views of the tds_fragment_my_coupon_pager layout: a Guideline, a
 * back ImageView, a TabLayout and a ViewPager2 under a ConstraintLayout root. The inflate
 * overloads build the tree and hand its root to bind. bind finds the four children by ID in order
 * and builds the object only when all are present; otherwise it throws a NullPointerException with
 * the first missing resource name. The binding does not link the tabs to the pager or give the
 * pager an adapter.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_my_coupon_pager layout.
 */
public final class TdsFragmentMyCouponPagerBinding implements ViewBinding {
  /**
   * Exposed through getRoot, and filled by the ConstraintLayout cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is a zero-size ConstraintLayout helper that other views constrain to. It is bound
   * like any other view, so removing it from the layout makes bind throw even though nothing is
   * drawn for it.
   */
  @NonNull
  public final Guideline tdsGlMyCouponHeader;

  @NonNull
  public final ImageView tdsIvMyCouponBackButton;

  @NonNull
  public final TabLayout tdsTabLayoutMyCoupon;

  @NonNull
  public final ViewPager2 tdsViewpagerMyCoupon;

  /**
   * Private, so instances exist only after bind has found all four views.
   */
  private TdsFragmentMyCouponPagerBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline tdsGlMyCouponHeader, @NonNull ImageView tdsIvMyCouponBackButton, @NonNull TabLayout tdsTabLayoutMyCoupon, @NonNull ViewPager2 tdsViewpagerMyCoupon) {
    this.rootView = rootView;
    this.tdsGlMyCouponHeader = tdsGlMyCouponHeader;
    this.tdsIvMyCouponBackButton = tdsIvMyCouponBackButton;
    this.tdsTabLayoutMyCoupon = tdsTabLayoutMyCoupon;
    this.tdsViewpagerMyCoupon = tdsViewpagerMyCoupon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentMyCouponPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentMyCouponPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind casts.
    View root = inflater.inflate(R.layout.tds_fragment_my_coupon_pager, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentMyCouponPagerBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so on a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.tds_gl_my_coupon_header;
      Guideline tdsGlMyCouponHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGlMyCouponHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_my_coupon_back_button;
      ImageView tdsIvMyCouponBackButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvMyCouponBackButton == null) {
        break missingId;
      }

      id = R.id.tds_tab_layout_my_coupon;
      TabLayout tdsTabLayoutMyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsTabLayoutMyCoupon == null) {
        break missingId;
      }

      id = R.id.tds_viewpager_my_coupon;
      ViewPager2 tdsViewpagerMyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewpagerMyCoupon == null) {
        break missingId;
      }

      // All four references are non-null here. The cast needs a ConstraintLayout root.
      return new TdsFragmentMyCouponPagerBinding((ConstraintLayout) rootView, tdsGlMyCouponHeader, tdsIvMyCouponBackButton, tdsTabLayoutMyCoupon, tdsViewpagerMyCoupon);
    }
    // Example: if the TabLayout is absent, the guideline and back button lookups pass and id is
    // R.id.tds_tab_layout_my_coupon, so the pager lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
