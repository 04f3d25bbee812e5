/*
 * Binds the three FrameLayout slots (left, middle, right) of a list-item layout to typed fields,
 * either by inflating the layout or by wrapping a view that is already inflated. Both inflate
 * overloads end in bind, which looks up each slot by id beneath the root and stops at the first
 * one it cannot find, throwing with that id's resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemBoothMainPageLiveListingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout left;

  @NonNull
  public final FrameLayout middle;

  @NonNull
  public final FrameLayout right;

  private AucListitemBoothMainPageLiveListingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout left, @NonNull FrameLayout middle, @NonNull FrameLayout right) {
    this.rootView = rootView;
    this.left = left;
    this.middle = middle;
    this.right = right;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBoothMainPageLiveListingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the XML root's layout attributes
    // against, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBoothMainPageLiveListingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns this item's root rather than the parent,
    // and the addView call below does the attaching; a true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_booth_main_page_live_listings, parent, false
    );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBoothMainPageLiveListingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the slot that was missing; the
    // lookups run left, middle, right, and the first null wins.
    missingId: {
      id = R.id.left;
      FrameLayout left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.middle;
      FrameLayout middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.right;
      FrameLayout right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AucListitemBoothMainPageLiveListingsBinding((ConstraintLayout) rootView, left,
          middle, right);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
