/*
 * Wraps a FrameLayout root that contains the promotion cart item RecyclerView and exposes the list
 * through one typed field. The inflate overloads inflate R.layout.sto_cart_item_list and pass the
 * root to bind, which searches for the list by id and throws if it is absent.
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

/**
 * Binding for the cart item list layout.
 */
public final class StoCartItemListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView promotionCartItemList;

  private StoCartItemListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView promotionCartItemList) {
    this.rootView = rootView;
    this.promotionCartItemList = promotionCartItemList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoCartItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoCartItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.sto_cart_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoCartItemListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported.
    int id;
    // Unlike the bindings whose root is the list itself, here the list is a child and must be
    // found by id. A missing list exits the block to the throw, which names
    // promotion_cart_item_list.
    missingId: {
      id = R.id.promotion_cart_item_list;
      RecyclerView promotionCartItemList = ViewBindings.findChildViewById(rootView, id);
      if (promotionCartItemList == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after the list is found. A root of another class throws
      // ClassCastException here.
      return new StoCartItemListBinding((FrameLayout) rootView, promotionCartItemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
