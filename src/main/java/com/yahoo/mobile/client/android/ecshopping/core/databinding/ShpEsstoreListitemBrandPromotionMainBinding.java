/*
 * Binds the brand-promotion list item layout to typed view references: inflate builds the view
 * tree from R.layout.shp_esstore_listitem_brand_promotion_main and passes its root to bind. bind
 * can also be called directly on a root that already exists. It looks up a logo image, three
 * product images and two text views by id, in a fixed order. It stops at the first id it cannot
 * find and throws a NullPointerException naming it, so a returned binding holds every view. The
 * root view itself is stored a second time as dsBrandmainPromoView.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreListitemBrandPromotionMainBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayoutCompat, so a layout whose root is
   * any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoLogo;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct1;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct2;

  @NonNull
  public final ECSuperImageView dsBrandmainPromoProduct3;

  @NonNull
  public final TextView dsBrandmainPromoTitle;

  @NonNull
  public final TextView dsBrandmainPromoTitleContent;

  /**
   * Same object as rootView, because bind passes the one cast root for both arguments; changes
   * made through either reference affect a single view.
   */
  @NonNull
  public final LinearLayoutCompat dsBrandmainPromoView;

  private ShpEsstoreListitemBrandPromotionMainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ECSuperImageView dsBrandmainPromoLogo,
      @NonNull ECSuperImageView dsBrandmainPromoProduct1,
      @NonNull ECSuperImageView dsBrandmainPromoProduct2,
      @NonNull ECSuperImageView dsBrandmainPromoProduct3, @NonNull TextView dsBrandmainPromoTitle,
      @NonNull TextView dsBrandmainPromoTitleContent,
      @NonNull LinearLayoutCompat dsBrandmainPromoView) {
    this.rootView = rootView;
    this.dsBrandmainPromoLogo = dsBrandmainPromoLogo;
    this.dsBrandmainPromoProduct1 = dsBrandmainPromoProduct1;
    this.dsBrandmainPromoProduct2 = dsBrandmainPromoProduct2;
    this.dsBrandmainPromoProduct3 = dsBrandmainPromoProduct3;
    this.dsBrandmainPromoTitle = dsBrandmainPromoTitle;
    this.dsBrandmainPromoTitleContent = dsBrandmainPromoTitleContent;
    this.dsBrandmainPromoView = dsBrandmainPromoView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Same as calling inflate(inflater, null, false): with no parent, the root's layout params are
   * not resolved against any container, and the view is returned detached.
   */
  @NonNull
  public static ShpEsstoreListitemBrandPromotionMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreListitemBrandPromotionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given, so the parent still supplies
    // layout params. Attaching is done separately below, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.shp_esstore_listitem_brand_promotion_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemBrandPromotionMainBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the lookup that failed, so the code after the block can name
    // it. For example, if the logo and product1 are found but product2 is not, the exception names
    // ds_brandmain_promo_product2, and product3 and both text ids are never looked up.
    missingId: {
      id = R.id.ds_brandmain_promo_logo;
      ECSuperImageView dsBrandmainPromoLogo = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoLogo == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_product1;
      ECSuperImageView dsBrandmainPromoProduct1 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct1 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_product2;
      ECSuperImageView dsBrandmainPromoProduct2 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct2 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_product3;
      ECSuperImageView dsBrandmainPromoProduct3 = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoProduct3 == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_title;
      TextView dsBrandmainPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoTitle == null) {
        break missingId;
      }

      id = R.id.ds_brandmain_promo_title_content;
      TextView dsBrandmainPromoTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (dsBrandmainPromoTitleContent == null) {
        break missingId;
      }

      LinearLayoutCompat dsBrandmainPromoView = (LinearLayoutCompat) rootView;

      return new ShpEsstoreListitemBrandPromotionMainBinding((LinearLayoutCompat) rootView,
          dsBrandmainPromoLogo, dsBrandmainPromoProduct1, dsBrandmainPromoProduct2,
          dsBrandmainPromoProduct3, dsBrandmainPromoTitle, dsBrandmainPromoTitleContent,
          dsBrandmainPromoView);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
