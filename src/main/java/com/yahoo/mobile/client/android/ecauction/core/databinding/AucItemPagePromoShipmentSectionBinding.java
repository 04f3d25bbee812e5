/*
 * Binds the auc_item_page_promo_shipment_section layout, a ConstraintLayout root holding a title
 * text and a RecyclerView, to typed fields. The inflate overloads inflate the layout and pass it
 * to bind. bind looks up the two children by ID and throws NullPointerException naming the first
 * one missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPagePromoShipmentSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same instance as the private rootView. bind takes it from the root itself rather
   * than by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout productItemPromoSec;

  @NonNull
  public final TextView productItemPromoShipmentTitle;

  /**
   * Only the RecyclerView itself is bound. Nothing here sets an adapter or layout manager, so the
   * caller must supply them.
   */
  @NonNull
  public final RecyclerView rvProductitemShipmentCupidCampaignItems;

  private AucItemPagePromoShipmentSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout productItemPromoSec,
      @NonNull TextView productItemPromoShipmentTitle,
      @NonNull RecyclerView rvProductitemShipmentCupidCampaignItems) {
    this.rootView = rootView;
    this.productItemPromoSec = productItemPromoSec;
    this.productItemPromoShipmentTitle = productItemPromoShipmentTitle;
    this.rvProductitemShipmentCupidCampaignItems = rvProductitemShipmentCupidCampaignItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPagePromoShipmentSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPagePromoShipmentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens on the next line when attachToParent
    // is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_item_page_promo_shipment_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPagePromoShipmentSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException, before either ID
      // is checked.
      ConstraintLayout productItemPromoSec = (ConstraintLayout) rootView;

      id = R.id.product_item_promo_shipment_title;
      TextView productItemPromoShipmentTitle = ViewBindings.findChildViewById(rootView, id);
      if (productItemPromoShipmentTitle == null) {
        break missingId;
      }

      id = R.id.rv_productitem_shipment_cupid_campaign_items;
      RecyclerView rvProductitemShipmentCupidCampaignItems = ViewBindings.findChildViewById(rootView, id);
      if (rvProductitemShipmentCupidCampaignItems == null) {
        break missingId;
      }

      return new AucItemPagePromoShipmentSectionBinding((ConstraintLayout) rootView, productItemPromoSec,
          productItemPromoShipmentTitle, rvProductitemShipmentCupidCampaignItems);
    }
    // This point is reached only through a break. id then holds the ID of the first view not
    // found, which is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
