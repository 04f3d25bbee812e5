/*
 * Binds the product item promotions layout, whose FrameLayout root holds a single required
 * RecyclerView. Both inflate overloads inflate the layout and pass the root to bind, which returns
 * the holder or throws a NullPointerException naming the id when the RecyclerView child is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentProductItemPromotionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvProductItemPromotions;

  private AucFragmentProductItemPromotionsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvProductItemPromotions) {
    this.rootView = rootView;
    this.rvProductItemPromotions = rvProductItemPromotions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached by addView below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_product_item_promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemPromotionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_product_item_promotions;
      RecyclerView rvProductItemPromotions = ViewBindings.findChildViewById(rootView, id);
      if (rvProductItemPromotions == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a FrameLayout; any other root type
      // throws ClassCastException here.
      return new AucFragmentProductItemPromotionsBinding((FrameLayout) rootView,
          rvProductItemPromotions);
    }
    // Reached only through the break above, with id still holding rv_product_item_promotions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
