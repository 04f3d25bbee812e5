/*
 * Binds the shp_esstore_listitem_brand_promotion_item layout, whose root is itself the
 * ECSuperImageView, so bind only checks and casts the root with no child lookups. inflate inflates
 * the layout, optionally attaches it to parent, and passes the result to bind.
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

public final class ShpEsstoreListitemBrandPromotionItemBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  /**
   * Same object as rootView, exposed under the name dsBrandPromoIcon.
   */
  @NonNull
  public final ECSuperImageView dsBrandPromoIcon;

  private ShpEsstoreListitemBrandPromotionItemBinding(@NonNull ECSuperImageView rootView,
      @NonNull ECSuperImageView dsBrandPromoIcon) {
    this.rootView = rootView;
    this.dsBrandPromoIcon = dsBrandPromoIcon;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemBrandPromotionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemBrandPromotionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached; attachToParent true needs a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.shp_esstore_listitem_brand_promotion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemBrandPromotionItemBinding bind(@NonNull View rootView) {
    // A null root would otherwise cast without error and be stored in both fields; this throws
    // NullPointerException with message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ECSuperImageView dsBrandPromoIcon = (ECSuperImageView) rootView;

    return new ShpEsstoreListitemBrandPromotionItemBinding((ECSuperImageView) rootView, dsBrandPromoIcon);
  }
}
