/*
 * Holds typed references to the views of the auc_item_page_promo_section layout, so callers can
 * reach them without repeated lookups. Both inflate overloads pass the inflated root to bind. bind
 * resolves each required child by ID in a fixed order, and either builds the instance or throws an
 * exception naming the first ID it could not find. The layout has three parallel groups: cupid
 * campaign, product promotion and seller promotion. Each group has a container, an items
 * container, a tag, a first-item text and a background view, and the groups share one title and
 * one indicator image. Every field is final and set once, so the binding does not change after
 * bind returns.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class AucItemPagePromoSectionBinding implements ViewBinding {
  /**
   * This is the layout root that getRoot returns. The same object is also exposed publicly as
   * productItemPromoSec.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind sets this from the root view itself rather than by a child lookup, so it is the same
   * instance as rootView.
   */
  @NonNull
  public final ConstraintLayout productItemPromoSec;

  @NonNull
  public final TextView productItemPromoTitle;

  /**
   * There is one Tag per group. These fields, like the other group fields, come in cupid campaign,
   * product promotion and seller promotion triples, and bind looks them up in that order.
   */
  @NonNull
  public final Tag tagProductitemPromoCupidCampaign;

  @NonNull
  public final Tag tagProductitemPromoProductPromotion;

  @NonNull
  public final Tag tagProductitemPromoSellerPromotion;

  @NonNull
  public final TextView tvProductitemPromoCupidCampaignFirstItem;

  @NonNull
  public final TextView tvProductitemPromoProductPromotionFirstItem;

  @NonNull
  public final TextView tvProductitemPromoSellerPromotionFirstItem;

  /**
   * This field is typed as ImageView. findChildViewById returns an unchecked generic result, so if
   * the layout held another view type under this ID, bind would throw ClassCastException at the
   * assignment instead of the missing-ID error.
   */
  @NonNull
  public final ImageView tvPromoIndicator;

  /**
   * These background views pair with each group's first-item text view.
   */
  @NonNull
  public final View vProductitemPromoCupidCampaignFirstItemBg;

  @NonNull
  public final View vProductitemPromoProductPromotionFirstItemBg;

  @NonNull
  public final View vProductitemPromoSellerPromotionFirstItemBg;

  @NonNull
  public final ConstraintLayout vgProductitemPromoCupidCampaign;

  /**
   * Each group has both a ConstraintLayout container and a LinearLayout for its items. bind looks
   * up each one independently under the root, so the binding does not depend on how they are
   * nested.
   */
  @NonNull
  public final LinearLayout vgProductitemPromoCupidCampaignItems;

  @NonNull
  public final ConstraintLayout vgProductitemPromoProductPromotion;

  @NonNull
  public final LinearLayout vgProductitemPromoProductPromotionItems;

  @NonNull
  public final ConstraintLayout vgProductitemPromoSellerPromotion;

  @NonNull
  public final LinearLayout vgProductitemPromoSellerPromotionItems;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null. The constructor only stores the references.
   */
  private AucItemPagePromoSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout productItemPromoSec, @NonNull TextView productItemPromoTitle,
      @NonNull Tag tagProductitemPromoCupidCampaign,
      @NonNull Tag tagProductitemPromoProductPromotion,
      @NonNull Tag tagProductitemPromoSellerPromotion,
      @NonNull TextView tvProductitemPromoCupidCampaignFirstItem,
      @NonNull TextView tvProductitemPromoProductPromotionFirstItem,
      @NonNull TextView tvProductitemPromoSellerPromotionFirstItem, @NonNull ImageView tvPromoIndicator,
      @NonNull View vProductitemPromoCupidCampaignFirstItemBg,
      @NonNull View vProductitemPromoProductPromotionFirstItemBg,
      @NonNull View vProductitemPromoSellerPromotionFirstItemBg,
      @NonNull ConstraintLayout vgProductitemPromoCupidCampaign,
      @NonNull LinearLayout vgProductitemPromoCupidCampaignItems,
      @NonNull ConstraintLayout vgProductitemPromoProductPromotion,
      @NonNull LinearLayout vgProductitemPromoProductPromotionItems,
      @NonNull ConstraintLayout vgProductitemPromoSellerPromotion,
      @NonNull LinearLayout vgProductitemPromoSellerPromotionItems) {
    this.rootView = rootView;
    this.productItemPromoSec = productItemPromoSec;
    this.productItemPromoTitle = productItemPromoTitle;
    this.tagProductitemPromoCupidCampaign = tagProductitemPromoCupidCampaign;
    this.tagProductitemPromoProductPromotion = tagProductitemPromoProductPromotion;
    this.tagProductitemPromoSellerPromotion = tagProductitemPromoSellerPromotion;
    this.tvProductitemPromoCupidCampaignFirstItem = tvProductitemPromoCupidCampaignFirstItem;
    this.tvProductitemPromoProductPromotionFirstItem = tvProductitemPromoProductPromotionFirstItem;
    this.tvProductitemPromoSellerPromotionFirstItem = tvProductitemPromoSellerPromotionFirstItem;
    this.tvPromoIndicator = tvPromoIndicator;
    this.vProductitemPromoCupidCampaignFirstItemBg = vProductitemPromoCupidCampaignFirstItemBg;
    this.vProductitemPromoProductPromotionFirstItemBg = vProductitemPromoProductPromotionFirstItemBg;
    this.vProductitemPromoSellerPromotionFirstItemBg = vProductitemPromoSellerPromotionFirstItemBg;
    this.vgProductitemPromoCupidCampaign = vgProductitemPromoCupidCampaign;
    this.vgProductitemPromoCupidCampaignItems = vgProductitemPromoCupidCampaignItems;
    this.vgProductitemPromoProductPromotion = vgProductitemPromoProductPromotion;
    this.vgProductitemPromoProductPromotionItems = vgProductitemPromoProductPromotionItems;
    this.vgProductitemPromoSellerPromotion = vgProductitemPromoSellerPromotion;
    this.vgProductitemPromoSellerPromotionItems = vgProductitemPromoSellerPromotionItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received. When the binding comes from an inflate overload, this
    // is the freshly inflated layout, whether or not it was attached.
    return rootView;
  }

  @NonNull
  public static AucItemPagePromoSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPagePromoSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it, while attachToRoot stays
    // false so attaching happens below only on request. parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auc_item_page_promo_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception comes after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static AucItemPagePromoSectionBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. It is reassigned before each lookup, so when a break leaves
    // the block it names the view that was not found.
    int id;
    // In this labelled block, each failed lookup breaks out to the error path below, and only a
    // complete set of views reaches the return.
    missingId: {
      // The root is cast first, so a root of another type fails here with ClassCastException
      // before any ID is checked.
      ConstraintLayout productItemPromoSec = (ConstraintLayout) rootView;

      id = R.id.product_item_promo_title;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the ID.
      TextView productItemPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (productItemPromoTitle == null) {
        break missingId;
      }

      id = R.id.tag_productitem_promo_cupid_campaign;
      Tag tagProductitemPromoCupidCampaign = ViewBindings.findChildViewById(rootView, id);
      if (tagProductitemPromoCupidCampaign == null) {
        break missingId;
      }

      id = R.id.tag_productitem_promo_product_promotion;
      Tag tagProductitemPromoProductPromotion = ViewBindings.findChildViewById(rootView, id);
      if (tagProductitemPromoProductPromotion == null) {
        break missingId;
      }

      id = R.id.tag_productitem_promo_seller_promotion;
      Tag tagProductitemPromoSellerPromotion = ViewBindings.findChildViewById(rootView, id);
      if (tagProductitemPromoSellerPromotion == null) {
        break missingId;
      }

      id = R.id.tv_productitem_promo_cupid_campaign_first_item;
      TextView tvProductitemPromoCupidCampaignFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (tvProductitemPromoCupidCampaignFirstItem == null) {
        break missingId;
      }

      id = R.id.tv_productitem_promo_product_promotion_first_item;
      TextView tvProductitemPromoProductPromotionFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (tvProductitemPromoProductPromotionFirstItem == null) {
        break missingId;
      }

      id = R.id.tv_productitem_promo_seller_promotion_first_item;
      TextView tvProductitemPromoSellerPromotionFirstItem = ViewBindings.findChildViewById(rootView, id);
      if (tvProductitemPromoSellerPromotionFirstItem == null) {
        break missingId;
      }

      id = R.id.tv_promo_indicator;
      ImageView tvPromoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoIndicator == null) {
        break missingId;
      }

      id = R.id.v_productitem_promo_cupid_campaign_first_item_bg;
      View vProductitemPromoCupidCampaignFirstItemBg = ViewBindings.findChildViewById(rootView, id);
      if (vProductitemPromoCupidCampaignFirstItemBg == null) {
        break missingId;
      }

      id = R.id.v_productitem_promo_product_promotion_first_item_bg;
      View vProductitemPromoProductPromotionFirstItemBg = ViewBindings.findChildViewById(rootView, id);
      if (vProductitemPromoProductPromotionFirstItemBg == null) {
        break missingId;
      }

      id = R.id.v_productitem_promo_seller_promotion_first_item_bg;
      View vProductitemPromoSellerPromotionFirstItemBg = ViewBindings.findChildViewById(rootView, id);
      if (vProductitemPromoSellerPromotionFirstItemBg == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_cupid_campaign;
      ConstraintLayout vgProductitemPromoCupidCampaign = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoCupidCampaign == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_cupid_campaign_items;
      LinearLayout vgProductitemPromoCupidCampaignItems = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoCupidCampaignItems == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_product_promotion;
      ConstraintLayout vgProductitemPromoProductPromotion = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoProductPromotion == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_product_promotion_items;
      LinearLayout vgProductitemPromoProductPromotionItems = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoProductPromotionItems == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_seller_promotion;
      ConstraintLayout vgProductitemPromoSellerPromotion = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoSellerPromotion == null) {
        break missingId;
      }

      id = R.id.vg_productitem_promo_seller_promotion_items;
      LinearLayout vgProductitemPromoSellerPromotionItems = ViewBindings.findChildViewById(rootView, id);
      if (vgProductitemPromoSellerPromotionItems == null) {
        break missingId;
      }

      // rootView is cast again for the private field, so rootView and productItemPromoSec end up
      // as the same object.
      return new AucItemPagePromoSectionBinding((ConstraintLayout) rootView, productItemPromoSec,
          productItemPromoTitle, tagProductitemPromoCupidCampaign,
          tagProductitemPromoProductPromotion, tagProductitemPromoSellerPromotion,
          tvProductitemPromoCupidCampaignFirstItem, tvProductitemPromoProductPromotionFirstItem,
          tvProductitemPromoSellerPromotionFirstItem, tvPromoIndicator,
          vProductitemPromoCupidCampaignFirstItemBg, vProductitemPromoProductPromotionFirstItemBg,
          vProductitemPromoSellerPromotionFirstItemBg, vgProductitemPromoCupidCampaign,
          vgProductitemPromoCupidCampaignItems, vgProductitemPromoProductPromotion,
          vgProductitemPromoProductPromotionItems, vgProductitemPromoSellerPromotion,
          vgProductitemPromoSellerPromotionItems);
    }
    // Example: if vg_productitem_promo_seller_promotion_items is absent while all earlier IDs
    // resolve, id still holds that ID here. The message then ends with its full resource name in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers get either a binding with every field non-null
    // or no binding at all. The lookups stop at the first miss, so only one missing ID is reported
    // even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
