/*
 * Binds the store coupon list layout: a floating back-to-top button, a header Guideline, a back
 * ImageView, a RecyclerView and a SwipeRefreshLayout under a ConstraintLayout root. Whichever
 * entry point is used, the tree is checked by bind, which resolves the five children once and
 * stores them in final fields. Later reads through the fields or getRoot need no further lookups.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_store_coupon_list layout.
 */
public final class TdsFragmentStoreCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton tdsBackTopTopButtonStoreCouponList;

  /**
   * A Guideline is a View subclass, so it is found and required like any other child even though
   * it only positions its siblings.
   */
  @NonNull
  public final Guideline tdsGlStoreCouponListHeader;

  @NonNull
  public final ImageView tdsIvStoreCouponBackButton;

  /**
   * Looked up on its own, apart from the swipe layout. findChildViewById searches the whole
   * subtree below the root, so the list is found even if it sits inside the SwipeRefreshLayout.
   */
  @NonNull
  public final RecyclerView tdsRecyclerviewStoreCouponList;

  @NonNull
  public final SwipeRefreshLayout tdsSwipeStoreCouponList;

  private TdsFragmentStoreCouponListBinding(@NonNull ConstraintLayout rootView, @NonNull FloatingActionButton tdsBackTopTopButtonStoreCouponList, @NonNull Guideline tdsGlStoreCouponListHeader, @NonNull ImageView tdsIvStoreCouponBackButton, @NonNull RecyclerView tdsRecyclerviewStoreCouponList, @NonNull SwipeRefreshLayout tdsSwipeStoreCouponList) {
    this.rootView = rootView;
    this.tdsBackTopTopButtonStoreCouponList = tdsBackTopTopButtonStoreCouponList;
    this.tdsGlStoreCouponListHeader = tdsGlStoreCouponListHeader;
    this.tdsIvStoreCouponBackButton = tdsIvStoreCouponBackButton;
    this.tdsRecyclerviewStoreCouponList = tdsRecyclerviewStoreCouponList;
    this.tdsSwipeStoreCouponList = tdsSwipeStoreCouponList;
  }

  /**
   * Returns the root as a ConstraintLayout rather than a plain View. The cast in bind guarantees
   * that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment, so the caller must add getRoot to a
   * container.
   */
  @NonNull
  public static TdsFragmentStoreCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentStoreCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_store_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of the five checks decides which ID is reported when several are absent. A tree
   * lacking both the button and the list reports only the button, since it is checked first.
   */
  @NonNull
  public static TdsFragmentStoreCouponListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_back_top_top_button_store_coupon_list;
      FloatingActionButton tdsBackTopTopButtonStoreCouponList = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackTopTopButtonStoreCouponList == null) {
        break missingId;
      }

      id = R.id.tds_gl_store_coupon_list_header;
      Guideline tdsGlStoreCouponListHeader = ViewBindings.findChildViewById(rootView, id);
      if (tdsGlStoreCouponListHeader == null) {
        break missingId;
      }

      id = R.id.tds_iv_store_coupon_back_button;
      ImageView tdsIvStoreCouponBackButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvStoreCouponBackButton == null) {
        break missingId;
      }

      id = R.id.tds_recyclerview_store_coupon_list;
      RecyclerView tdsRecyclerviewStoreCouponList = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerviewStoreCouponList == null) {
        break missingId;
      }

      id = R.id.tds_swipe_store_coupon_list;
      SwipeRefreshLayout tdsSwipeStoreCouponList = ViewBindings.findChildViewById(rootView, id);
      if (tdsSwipeStoreCouponList == null) {
        break missingId;
      }

      return new TdsFragmentStoreCouponListBinding((ConstraintLayout) rootView, tdsBackTopTopButtonStoreCouponList, tdsGlStoreCouponListHeader, tdsIvStoreCouponBackButton, tdsRecyclerviewStoreCouponList, tdsSwipeStoreCouponList);
    }
    // getResourceName returns the package:type/entry form, so the NullPointerException message
    // shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
