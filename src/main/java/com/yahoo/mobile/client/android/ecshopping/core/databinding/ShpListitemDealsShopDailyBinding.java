/*
 * Binds the shop-daily list item: a ConstraintLayout root containing a RecyclerView and a
 * TextView. Whichever inflate overload is used, bind does the lookups and builds the instance.
 * Both child fields are therefore non-null once a binding exists.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_listitem_deals_shop_daily.
 */
public final class ShpListitemDealsShopDailyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView watchAll;

  private ShpListitemDealsShopDailyBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerview, @NonNull TextView watchAll) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemDealsShopDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches. The root is added to parent only when attachToParent is true, and
   * that path throws NullPointerException if parent is null.
   */
  @NonNull
  public static ShpListitemDealsShopDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_listitem_deals_shop_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException at the constructor call when rootView is not a ConstraintLayout,
   * even if both children were found.
   */
  @NonNull
  public static ShpListitemDealsShopDailyBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.watch_all;
      TextView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      return new ShpListitemDealsShopDailyBinding((ConstraintLayout) rootView, recyclerview, watchAll);
    }
    // When recyclerview is missing, the lookup stops at once, so id is R.id.recyclerview and
    // watch_all is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
