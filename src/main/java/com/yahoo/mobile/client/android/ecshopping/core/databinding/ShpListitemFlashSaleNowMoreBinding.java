/*
 * Holds typed references to the shp_listitem_flash_sale_now_more layout: a ConstraintLayout root
 * with four ECSuperImageView slots, a MaterialCardView seller card and a MaterialTextView seller
 * title. inflate builds the layout and passes its root to bind, which can also be used on a view
 * inflated elsewhere. bind resolves the six children by id in a fixed order and builds the binding
 * only if all of them are present. The first missing child ends it with a NullPointerException
 * naming that id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpListitemFlashSaleNowMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four image fields are filled from shp_flash_sale_image_01 through _04 in that order, so
   * each field number matches its id suffix.
   */
  @NonNull
  public final ECSuperImageView shpFlashSaleImage01;

  @NonNull
  public final ECSuperImageView shpFlashSaleImage02;

  @NonNull
  public final ECSuperImageView shpFlashSaleImage03;

  @NonNull
  public final ECSuperImageView shpFlashSaleImage04;

  /**
   * The seller card and its title text are each looked up from the root, not one from the other.
   */
  @NonNull
  public final MaterialCardView shpFlashSaleSeller;

  @NonNull
  public final MaterialTextView shpFlashSaleSellerTitle;

  private ShpListitemFlashSaleNowMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ECSuperImageView shpFlashSaleImage01, @NonNull ECSuperImageView shpFlashSaleImage02,
      @NonNull ECSuperImageView shpFlashSaleImage03, @NonNull ECSuperImageView shpFlashSaleImage04,
      @NonNull MaterialCardView shpFlashSaleSeller,
      @NonNull MaterialTextView shpFlashSaleSellerTitle) {
    this.rootView = rootView;
    this.shpFlashSaleImage01 = shpFlashSaleImage01;
    this.shpFlashSaleImage02 = shpFlashSaleImage02;
    this.shpFlashSaleImage03 = shpFlashSaleImage03;
    this.shpFlashSaleImage04 = shpFlashSaleImage04;
    this.shpFlashSaleSeller = shpFlashSaleSeller;
    this.shpFlashSaleSellerTitle = shpFlashSaleSellerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemFlashSaleNowMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the view comes back detached, without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemFlashSaleNowMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. addView below does so when attachToParent is true, and
    // it needs a non-null parent then.
    View root = inflater.inflate(R.layout.shp_listitem_flash_sale_now_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemFlashSaleNowMoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves id on the failed lookup. For example, with image 03 present but image 04
    // missing, the first three lookups succeed and the message names shp_flash_sale_image_04.
    missingId: {
      id = R.id.shp_flash_sale_image_01;
      ECSuperImageView shpFlashSaleImage01 = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleImage01 == null) {
        break missingId;
      }

      id = R.id.shp_flash_sale_image_02;
      ECSuperImageView shpFlashSaleImage02 = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleImage02 == null) {
        break missingId;
      }

      id = R.id.shp_flash_sale_image_03;
      ECSuperImageView shpFlashSaleImage03 = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleImage03 == null) {
        break missingId;
      }

      id = R.id.shp_flash_sale_image_04;
      ECSuperImageView shpFlashSaleImage04 = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleImage04 == null) {
        break missingId;
      }

      id = R.id.shp_flash_sale_seller;
      MaterialCardView shpFlashSaleSeller = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleSeller == null) {
        break missingId;
      }

      id = R.id.shp_flash_sale_seller_title;
      MaterialTextView shpFlashSaleSellerTitle = ViewBindings.findChildViewById(rootView, id);
      if (shpFlashSaleSellerTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ShpListitemFlashSaleNowMoreBinding((ConstraintLayout) rootView,
          shpFlashSaleImage01, shpFlashSaleImage02, shpFlashSaleImage03, shpFlashSaleImage04,
          shpFlashSaleSeller, shpFlashSaleSellerTitle);
    }
    // getResourceName converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
