/*
 * Binds a matched-promotions points item: a FrameLayout root with one TextView, which is found by
 * the id promotion_title. Both inflate overloads pass the new view to bind. bind returns a binding
 * holding that text view, or throws an exception naming promotion_title when the view is absent.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemMatchedPromotionsPointsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView promotionTitle;

  private StoItemMatchedPromotionsPointsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView promotionTitle) {
    this.rootView = rootView;
    this.promotionTitle = promotionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMatchedPromotionsPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMatchedPromotionsPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at inflation. addView attaches the view
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_matched_promotions_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMatchedPromotionsPointsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // The single failed lookup sets id and breaks here, jumping past the return to the throw.
    missingId: {
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, R.id.promotion_title);
      if (promotionTitle == null) {
        id = R.id.promotion_title;
        break missingId;
      }

      // The FrameLayout cast runs only after the text view is found. A root of any other class
      // fails with ClassCastException.
      return new StoItemMatchedPromotionsPointsBinding((FrameLayout) rootView, promotionTitle);
    }
    // getResourceName converts the id into its package:id/promotion_title form for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
