/*
 * Binds the auc_live_module_product_entry layout, a CardView root holding an ECSuperImageView and
 * a TextView. inflate hands the layout root to bind, which resolves both children by id and throws
 * if either is missing, so both fields of a returned binding are non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucLiveModuleProductEntryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ECSuperImageView ivProductImg;

  @NonNull
  public final TextView tvPrice;

  private AucLiveModuleProductEntryBinding(@NonNull CardView rootView,
      @NonNull ECSuperImageView ivProductImg, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivProductImg = ivProductImg;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveModuleProductEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Unattached inflate with no parent, so the card gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLiveModuleProductEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the card itself; attachToParent true then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_module_product_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLiveModuleProductEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // iv_product_img is checked before tv_price, so when both are missing the message names
    // iv_product_img.
    missingId: {
      id = R.id.iv_product_img;
      ECSuperImageView ivProductImg = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImg == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new AucLiveModuleProductEntryBinding((CardView) rootView, ivProductImg, tvPrice);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
