/*
 * Binds the coupon-items block of a landing page: a LinearLayout root that holds a recycler view
 * of coupon items and a see-all text. inflate builds the tree and hands it to bind. bind casts the
 * root, requires both children, and builds the holder.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageCmsCouponItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout landingPageCmsCouponItems;

  @NonNull
  public final RecyclerView landingPageCmsCouponItemsRecyclerView;

  @NonNull
  public final TextView tvSeeAll;

  private AucLandingPageCmsCouponItemsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout landingPageCmsCouponItems,
      @NonNull RecyclerView landingPageCmsCouponItemsRecyclerView, @NonNull TextView tvSeeAll) {
    this.rootView = rootView;
    this.landingPageCmsCouponItems = landingPageCmsCouponItems;
    this.landingPageCmsCouponItemsRecyclerView = landingPageCmsCouponItemsRecyclerView;
    this.tvSeeAll = tvSeeAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_landing_page_cms_coupon_items, parent, false);
    // parent must be non-null when attachToParent is true, since the inflater was not asked to
    // attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageCmsCouponItemsBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a wrong root type fails with ClassCastException before
    // missing children are checked. This field and rootView refer to the same LinearLayout.
    LinearLayout landingPageCmsCouponItems = (LinearLayout) rootView;

    int id;
    // Only the recycler view and the see-all text are required, checked in that order. id keeps
    // the one being searched, so a break leaves it on the first absent view.
    missingId: {
      id = R.id.landing_page_cms_coupon_items_recycler_view;
      RecyclerView landingPageCmsCouponItemsRecyclerView =
          ViewBindings.findChildViewById(rootView, id);
      if (landingPageCmsCouponItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_see_all;
      TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll == null) {
        break missingId;
      }

      return new AucLandingPageCmsCouponItemsBinding((LinearLayout) rootView,
          landingPageCmsCouponItems, landingPageCmsCouponItemsRecyclerView, tvSeeAll);
    }
    // This is reached only by a break, and the NullPointerException names the resource of the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
