/*
 * Gives typed access to a LinearLayout container and eight text entries inside a
 * FrameLayout-rooted popup layout. inflate builds the tree and passes its root to bind, and a
 * caller may also call bind on a root it already holds. bind checks nine ids in a fixed order,
 * actions first and the bid-history entry last. Any one missing aborts the whole bind with a
 * NullPointerException, so a binding never holds a partial set of views. Every field is final and
 * fixed once bind has built the instance.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.core.R;

/**
 * Binds the actions container of a FrameLayout popup and the product action entries inside it.
 */
public final class AucPopupwindowProductMenuMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final TextView productItemMoreEdit;

  @NonNull
  public final TextView productItemMoreBuyAd;

  @NonNull
  public final TextView productItemMoreOnShelf;

  @NonNull
  public final TextView productItemMoreOffShelf;

  @NonNull
  public final TextView productItemMoreCopy;

  @NonNull
  public final TextView productItemMoreReopen;

  @NonNull
  public final TextView productItemMoreDelete;

  @NonNull
  public final TextView productItemMoreBidHistory;

  /**
   * Private so that bind, after resolving all nine views, is the only way to build an instance;
   * arguments follow the same order as the lookups.
   */
  private AucPopupwindowProductMenuMoreBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actions, @NonNull TextView productItemMoreEdit, @NonNull TextView productItemMoreBuyAd, @NonNull TextView productItemMoreOnShelf, @NonNull TextView productItemMoreOffShelf, @NonNull TextView productItemMoreCopy, @NonNull TextView productItemMoreReopen, @NonNull TextView productItemMoreDelete, @NonNull TextView productItemMoreBidHistory) {
    this.rootView = rootView;
    this.actions = actions;
    this.productItemMoreEdit = productItemMoreEdit;
    this.productItemMoreBuyAd = productItemMoreBuyAd;
    this.productItemMoreOnShelf = productItemMoreOnShelf;
    this.productItemMoreOffShelf = productItemMoreOffShelf;
    this.productItemMoreCopy = productItemMoreCopy;
    this.productItemMoreReopen = productItemMoreReopen;
    this.productItemMoreDelete = productItemMoreDelete;
    this.productItemMoreBidHistory = productItemMoreBidHistory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root with no layout params applied from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the inflater only borrows parent for layout params; attaching is a
    // separate addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_popupwindow_product_menu_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucPopupwindowProductMenuMoreBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the code after it still holds the id of the lookup
    // that failed.
    int id;
    // The first missing view is reported by its id.
    missingId: {
      // findChildViewById searches the views below rootView, not rootView itself, so a root that
      // happened to carry one of these ids would not satisfy its own lookup.
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // From here on, each entry is resolved from rootView, not from actions, so an entry is found
      // wherever it sits below the root.
      id = R.id.product_item_more_edit;
      TextView productItemMoreEdit = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreEdit == null) {
        break missingId;
      }

      id = R.id.product_item_more_buy_ad;
      TextView productItemMoreBuyAd = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreBuyAd == null) {
        break missingId;
      }

      id = R.id.product_item_more_on_shelf;
      TextView productItemMoreOnShelf = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreOnShelf == null) {
        break missingId;
      }

      id = R.id.product_item_more_off_shelf;
      TextView productItemMoreOffShelf = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreOffShelf == null) {
        break missingId;
      }

      id = R.id.product_item_more_copy;
      TextView productItemMoreCopy = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreCopy == null) {
        break missingId;
      }

      id = R.id.product_item_more_reopen;
      TextView productItemMoreReopen = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreReopen == null) {
        break missingId;
      }

      id = R.id.product_item_more_delete;
      TextView productItemMoreDelete = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreDelete == null) {
        break missingId;
      }

      // The ninth and last lookup; a layout missing only this entry still fails after the eight
      // earlier views were found.
      id = R.id.product_item_more_bid_history;
      TextView productItemMoreBidHistory = ViewBindings.findChildViewById(rootView, id);
      if (productItemMoreBidHistory == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, even when all nine views were
      // found.
      return new AucPopupwindowProductMenuMoreBinding((FrameLayout) rootView, actions, productItemMoreEdit, productItemMoreBuyAd, productItemMoreOnShelf, productItemMoreOffShelf, productItemMoreCopy, productItemMoreReopen, productItemMoreDelete, productItemMoreBidHistory);
    }
    // For example, if product_item_more_copy and product_item_more_delete are both absent, the
    // walk stops at copy, so id holds R.id.product_item_more_copy and only that name appears in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
