/*
 * Binds the shipment promotion item layout, whose root is a ConstraintLayout, to typed fields for
 * its four required child views. Both inflate overloads create the root without attaching it, add
 * it to the parent themselves when asked, and then pass it to bind. bind checks the four ids in
 * order and throws a NullPointerException that names the first one missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucProductShipmentPromotionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Tag tagCampaignTitle;

  @NonNull
  public final TextView tvCampaignDesc;

  @NonNull
  public final ImageView tvPromoIndicator;

  @NonNull
  public final View vItemBg;

  private AucProductShipmentPromotionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Tag tagCampaignTitle, @NonNull TextView tvCampaignDesc,
      @NonNull ImageView tvPromoIndicator, @NonNull View vItemBg) {
    this.rootView = rootView;
    this.tagCampaignTitle = tagCampaignTitle;
    this.tvCampaignDesc = tvCampaignDesc;
    this.tvPromoIndicator = tvPromoIndicator;
    this.vItemBg = vItemBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucProductShipmentPromotionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent until some caller adds
    // it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucProductShipmentPromotionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent's type while leaving the root detached. Attaching is handled separately just below.
    View root = inflater.inflate(R.layout.auc_product_shipment_promotion_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucProductShipmentPromotionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id set to the lookup that failed. The block's only other exit is the return,
    // so the throw after it runs only on a missing view.
    missingId: {
      id = R.id.tag_campaign_title;
      Tag tagCampaignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tagCampaignTitle == null) {
        break missingId;
      }

      id = R.id.tv_campaign_desc;
      TextView tvCampaignDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaignDesc == null) {
        break missingId;
      }

      id = R.id.tv_promo_indicator;
      ImageView tvPromoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoIndicator == null) {
        break missingId;
      }

      id = R.id.v_item_bg;
      View vItemBg = ViewBindings.findChildViewById(rootView, id);
      if (vItemBg == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new AucProductShipmentPromotionItemBinding((ConstraintLayout) rootView,
          tagCampaignTitle, tvCampaignDesc, tvPromoIndicator, vItemBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
