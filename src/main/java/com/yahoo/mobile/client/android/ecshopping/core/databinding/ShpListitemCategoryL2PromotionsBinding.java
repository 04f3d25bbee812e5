/*
 * Binds the shp_listitem_category_l2_promotions layout to its one required child, a ShpViewPager.
 * Both inflate overloads end in bind, which looks up view_pager beneath the root. bind either
 * builds the binding or throws a NullPointerException with that id's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpViewPager;

/**
 * Handles for shp_listitem_category_l2_promotions.
 */
public final class ShpListitemCategoryL2PromotionsBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout must start with one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ShpViewPager, so the view under view_pager must be of that type or a subtype.
   */
  @NonNull
  public final ShpViewPager viewPager;

  private ShpListitemCategoryL2PromotionsBinding(@NonNull ConstraintLayout rootView, @NonNull ShpViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root itself, not parent, which bind needs.
    View root = inflater.inflate(R.layout.shp_listitem_category_l2_promotions, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemCategoryL2PromotionsBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.view_pager;
      // Searches only below rootView, so a non-ViewGroup argument ends in the error path.
      ShpViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ShpListitemCategoryL2PromotionsBinding((ConstraintLayout) rootView, viewPager);
    }
    // This path can only report view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
