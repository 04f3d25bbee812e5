/*
 * Binds a matched-promotions promotion item: a FrameLayout root with two TextViews, which are
 * found by the ids promotion_title and promotion_type. Both inflate overloads feed the inflated
 * view into bind. bind searches for the two ids in that order and returns a binding only when both
 * views are present; otherwise it throws, naming the first id it could not find.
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

public final class StoItemMatchedPromotionsPromotionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView promotionTitle;

  @NonNull
  public final TextView promotionType;

  private StoItemMatchedPromotionsPromotionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView promotionTitle, @NonNull TextView promotionType) {
    this.rootView = rootView;
    this.promotionTitle = promotionTitle;
    this.promotionType = promotionType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemMatchedPromotionsPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemMatchedPromotionsPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only supplies layout parameters. The addView call
    // performs the attaching and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.sto_item_matched_promotions_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemMatchedPromotionsPromotionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each miss stores its id and breaks out here, so the return is skipped and the throw below
    // always has id set.
    missingId: {
      TextView promotionTitle = ViewBindings.findChildViewById(rootView, R.id.promotion_title);
      if (promotionTitle == null) {
        id = R.id.promotion_title;
        break missingId;
      }

      // This is checked only after promotion_title is found. If both views are missing, the
      // message names promotion_title, not promotion_type.
      TextView promotionType = ViewBindings.findChildViewById(rootView, R.id.promotion_type);
      if (promotionType == null) {
        id = R.id.promotion_type;
        break missingId;
      }

      // The FrameLayout cast comes after both lookups succeed, so a root of the wrong class throws
      // ClassCastException only when both children exist.
      return new StoItemMatchedPromotionsPromotionBinding((FrameLayout) rootView, promotionTitle,
          promotionType);
    }
    // getResourceName expands the integer id to a name such as package:id/promotion_type for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
