/*
 * Wraps a layout whose root view is itself the promotion image, so bind needs no child lookup and
 * getRoot and bigPromotionImg return the same view. inflate builds the layout and passes its root
 * to bind, attaching it to the parent only when asked.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemDealsBigPromotionItemBinding implements ViewBinding {
    @NonNull
    private final ECSuperImageView rootView;

/** The big promotion image. */
@NonNull
public final ECSuperImageView bigPromotionImg;

private ShpListitemDealsBigPromotionItemBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView bigPromotionImg) {
this.rootView = rootView;
this.bigPromotionImg = bigPromotionImg;
}

@Override
@NonNull
public ECSuperImageView getRoot() {
    return rootView;
  }

@NonNull
public static ShpListitemDealsBigPromotionItemBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ShpListitemDealsBigPromotionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_deals_big_promotion_item, parent, false);
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ShpListitemDealsBigPromotionItemBinding bind(@NonNull View rootView) {
  // With no child lookups, this guard is the only place a null root is rejected before the casts
  // run.
  if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields; a root that is not an ECSuperImageView throws
    // ClassCastException at this cast.
    return new ShpListitemDealsBigPromotionItemBinding((ECSuperImageView) rootView, (ECSuperImageView) rootView);
  }
}
