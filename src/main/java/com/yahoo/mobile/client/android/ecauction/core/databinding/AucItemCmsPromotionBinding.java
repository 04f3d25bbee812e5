/*
 * Binds the CMS promotion item layout, whose root is a LinearLayout, to typed fields for its
 * image, original price, special price and title views. Both inflate overloads produce the root
 * view and pass it to bind. bind finds each child by ID in order and either builds the binding or
 * throws a NullPointerException naming the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucItemCmsPromotionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ECSuperImageView cmsProductImg;

  @NonNull
  public final StrikeoutTextView cmsProductOriginPrice;

  @NonNull
  public final TextView cmsProductSpecialPrice;

  @NonNull
  public final TextView cmsProductTitle;

  private AucItemCmsPromotionBinding(@NonNull LinearLayout rootView,
      @NonNull ECSuperImageView cmsProductImg,
      @NonNull StrikeoutTextView cmsProductOriginPrice, @NonNull TextView cmsProductSpecialPrice,
      @NonNull TextView cmsProductTitle) {
    this.rootView = rootView;
    this.cmsProductImg = cmsProductImg;
    this.cmsProductOriginPrice = cmsProductOriginPrice;
    this.cmsProductSpecialPrice = cmsProductSpecialPrice;
    this.cmsProductTitle = cmsProductTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemCmsPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes are not turned into layout
    // parameters, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemCmsPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout parameters
    // suited to parent without adding the view. Attachment is done separately, so bind always
    // receives the layout's own root. When attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.auc_item_cms_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemCmsPromotionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cms_product_img;
      ECSuperImageView cmsProductImg = ViewBindings.findChildViewById(rootView, id);
      if (cmsProductImg == null) {
        break missingId;
      }

      id = R.id.cms_product_origin_price;
      StrikeoutTextView cmsProductOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (cmsProductOriginPrice == null) {
        break missingId;
      }

      id = R.id.cms_product_special_price;
      TextView cmsProductSpecialPrice = ViewBindings.findChildViewById(rootView, id);
      if (cmsProductSpecialPrice == null) {
        break missingId;
      }

      id = R.id.cms_product_title;
      TextView cmsProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (cmsProductTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type fails here with
      // a ClassCastException, even after all four children have been found.
      return new AucItemCmsPromotionBinding((LinearLayout) rootView, cmsProductImg,
          cmsProductOriginPrice, cmsProductSpecialPrice, cmsProductTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
