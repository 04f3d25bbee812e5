/*
 * Gives typed access to the promotion card item, a layout made of one PromotionCardView that is
 * both the root and the promotionCard field. Both inflate overloads end in bind, which rejects a
 * null view and casts it, so getRoot and promotionCard return the same instance.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.PromotionCardView;

public final class EcsuperItemPromotionCardBinding implements ViewBinding {
  @NonNull
  private final PromotionCardView rootView;

  @NonNull
  public final PromotionCardView promotionCard;

  private EcsuperItemPromotionCardBinding(@NonNull PromotionCardView rootView,
      @NonNull PromotionCardView promotionCard) {
    this.rootView = rootView;
    this.promotionCard = promotionCard;
  }

  @Override
  @NonNull
  public PromotionCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperItemPromotionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperItemPromotionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ecsuper_item_promotion_card, parent, false);
    // parent must be non-null when attachToParent is true; the one-argument overload always passes
    // null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperItemPromotionCardBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view inflated from another layout fails this cast with ClassCastException instead of
    // producing a binding of the wrong type.
    PromotionCardView promotionCard = (PromotionCardView) rootView;

    return new EcsuperItemPromotionCardBinding((PromotionCardView) rootView, promotionCard);
  }
}
