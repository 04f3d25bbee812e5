/*
 * Ties the product item page layout to typed fields. The ConstraintLayout root holds a scroll
 * view, a seller module, a share view, a seller footer, an alert text, a ComposeView and seventeen
 * included sections. Plain children are stored as views. Each included section is first found as a
 * View and then wrapped by that section's own binding class through its bind method, so those
 * fields hold nested bindings rather than views. Both inflate overloads end in bind, which checks
 * the ids in a fixed order. It either throws with the name of the first missing id or returns an
 * instance with every field filled.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucBoothInfoLayout;
import com.yahoo.mobile.client.android.ecauction.ui.ObservableScrollView;
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView;
import com.yahoo.mobile.client.android.libs.mango.ShareView;

public final class AucFragmentProductItemBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ComposeView hosts Jetpack Compose content inside this view tree; the binding only holds the
   * reference.
   */
  @NonNull
  public final ComposeView bestSellingSectionComposeView;

  /**
   * Holds a binding object, not a view; the section's own children are reached through its fields.
   */
  @NonNull
  public final AucItemPageBrowsingHistorySectionBinding browsingHistorySection;

  @NonNull
  public final AucItemPageBuyeeSectionBinding buyeeSection;

  @NonNull
  public final AucItemPageBiddingDescPanelBinding descPanel;

  @NonNull
  public final AucItemPageEscrowPanelBinding escrowPanel;

  @NonNull
  public final AucItemPageFullDescriptionSectionBinding fullDescriptionSection;

  @NonNull
  public final AucItemPageImagesSectionBinding imagesSection;

  /**
   * Despite the iv prefix, this is a nested binding wrapped through
   * AucNoticeMessageImageViewBinding.bind, not an ImageView.
   */
  @NonNull
  public final AucNoticeMessageImageViewBinding ivNoticeMessage;

  @NonNull
  public final AucItemPageLiveVideoSectionBinding liveVideoSection;

  /**
   * Also a nested binding rather than a view, built from the view found under loader_product_item.
   */
  @NonNull
  public final AucLoadingLoadmoreBinding loaderProductItem;

  @NonNull
  public final AucItemPageShippingPaymentPanelBinding paymentPanel;

  @NonNull
  public final AucItemPageTitleDescAndPricePanelBinding pricePanel;

  /**
   * One of the six children stored directly as views instead of being wrapped.
   */
  @NonNull
  public final ObservableScrollView productItemScrollview;

  @NonNull
  public final AucItemPagePromoSectionBinding promoSection;

  @NonNull
  public final AucItemPageRecommendedProductsSectionBinding recommendedProductsSection;

  @NonNull
  public final AucBoothInfoLayout sellerModule;

  @NonNull
  public final ShareView shareviewProductitem;

  @NonNull
  public final AucItemPagePromoShipmentSectionBinding shipmentPromoSection;

  @NonNull
  public final AucItemPageSpecSectionBinding specSection;

  @NonNull
  public final AucItemPageViewAlsoViewSectionBinding viewAlsoViewSection;

  @NonNull
  public final AucItemPageQnaSectionBinding qnaSection;

  @NonNull
  public final ProductSellerFooterView layoutProductItemSellerFooter;

  @NonNull
  public final TextView topAlertMessage;

  /**
   * Called only from bind. All arguments are positional, so adding or removing a view means
   * changing this signature, the assignments below and the call in bind together.
   */
  private AucFragmentProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView bestSellingSectionComposeView,
      @NonNull AucItemPageBrowsingHistorySectionBinding browsingHistorySection,
      @NonNull AucItemPageBuyeeSectionBinding buyeeSection,
      @NonNull AucItemPageBiddingDescPanelBinding descPanel,
      @NonNull AucItemPageEscrowPanelBinding escrowPanel,
      @NonNull AucItemPageFullDescriptionSectionBinding fullDescriptionSection,
      @NonNull AucItemPageImagesSectionBinding imagesSection,
      @NonNull AucNoticeMessageImageViewBinding ivNoticeMessage,
      @NonNull AucItemPageLiveVideoSectionBinding liveVideoSection,
      @NonNull AucLoadingLoadmoreBinding loaderProductItem,
      @NonNull AucItemPageShippingPaymentPanelBinding paymentPanel,
      @NonNull AucItemPageTitleDescAndPricePanelBinding pricePanel,
      @NonNull ObservableScrollView productItemScrollview,
      @NonNull AucItemPagePromoSectionBinding promoSection,
      @NonNull AucItemPageRecommendedProductsSectionBinding recommendedProductsSection,
      @NonNull AucBoothInfoLayout sellerModule, @NonNull ShareView shareviewProductitem,
      @NonNull AucItemPagePromoShipmentSectionBinding shipmentPromoSection,
      @NonNull AucItemPageSpecSectionBinding specSection,
      @NonNull AucItemPageViewAlsoViewSectionBinding viewAlsoViewSection,
      @NonNull AucItemPageQnaSectionBinding qnaSection,
      @NonNull ProductSellerFooterView layoutProductItemSellerFooter,
      @NonNull TextView topAlertMessage) {
    this.rootView = rootView;
    this.bestSellingSectionComposeView = bestSellingSectionComposeView;
    this.browsingHistorySection = browsingHistorySection;
    this.buyeeSection = buyeeSection;
    this.descPanel = descPanel;
    this.escrowPanel = escrowPanel;
    this.fullDescriptionSection = fullDescriptionSection;
    this.imagesSection = imagesSection;
    this.ivNoticeMessage = ivNoticeMessage;
    this.liveVideoSection = liveVideoSection;
    this.loaderProductItem = loaderProductItem;
    this.paymentPanel = paymentPanel;
    this.pricePanel = pricePanel;
    this.productItemScrollview = productItemScrollview;
    this.promoSection = promoSection;
    this.recommendedProductsSection = recommendedProductsSection;
    this.sellerModule = sellerModule;
    this.shareviewProductitem = shareviewProductitem;
    this.shipmentPromoSection = shipmentPromoSection;
    this.specSection = specSection;
    this.viewAlsoViewSection = viewAlsoViewSection;
    this.qnaSection = qnaSection;
    this.layoutProductItemSellerFooter = layoutProductItemSellerFooter;
    this.topAlertMessage = topAlertMessage;
  }

  /**
   * Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // attaching it. When attachToParent is true, addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.auc_fragment_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentProductItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below with its id.
    int id;
    // Lookups run in this fixed order, so the error names the earliest missing id. For example, a
    // missing best_selling_section_compose_view is reported even when qna_section is missing too.
    missingId: {
      id = R.id.best_selling_section_compose_view;
      // Typed children are cast at the assignment, so a view of another class under this id fails
      // with ClassCastException rather than with the missing-id message.
      ComposeView bestSellingSectionComposeView = ViewBindings.findChildViewById(rootView, id);
      if (bestSellingSectionComposeView == null) {
        break missingId;
      }

      id = R.id.browsing_history_section;
      // The included section is fetched as a plain View; its type and children are handled by the
      // section's own binding class.
      View browsingHistorySection = ViewBindings.findChildViewById(rootView, id);
      if (browsingHistorySection == null) {
        break missingId;
      }
      // Each section is wrapped right after its lookup, so its bind runs before the later ids are
      // checked. Nothing here catches, so an exception from that call leaves this method directly
      // instead of reaching the missing-id message below.
      AucItemPageBrowsingHistorySectionBinding binding_browsingHistorySection = AucItemPageBrowsingHistorySectionBinding.bind(browsingHistorySection);

      id = R.id.buyee_section;
      View buyeeSection = ViewBindings.findChildViewById(rootView, id);
      if (buyeeSection == null) {
        break missingId;
      }
      AucItemPageBuyeeSectionBinding binding_buyeeSection = AucItemPageBuyeeSectionBinding.bind(buyeeSection);

      id = R.id.desc_panel;
      View descPanel = ViewBindings.findChildViewById(rootView, id);
      if (descPanel == null) {
        break missingId;
      }
      AucItemPageBiddingDescPanelBinding binding_descPanel = AucItemPageBiddingDescPanelBinding.bind(descPanel);

      id = R.id.escrow_panel;
      View escrowPanel = ViewBindings.findChildViewById(rootView, id);
      if (escrowPanel == null) {
        break missingId;
      }
      AucItemPageEscrowPanelBinding binding_escrowPanel = AucItemPageEscrowPanelBinding.bind(escrowPanel);

      id = R.id.full_description_section;
      View fullDescriptionSection = ViewBindings.findChildViewById(rootView, id);
      if (fullDescriptionSection == null) {
        break missingId;
      }
      AucItemPageFullDescriptionSectionBinding binding_fullDescriptionSection = AucItemPageFullDescriptionSectionBinding.bind(fullDescriptionSection);

      id = R.id.images_section;
      View imagesSection = ViewBindings.findChildViewById(rootView, id);
      if (imagesSection == null) {
        break missingId;
      }
      AucItemPageImagesSectionBinding binding_imagesSection = AucItemPageImagesSectionBinding.bind(imagesSection);

      id = R.id.iv_notice_message;
      // Wrapped like the sections even though the name suggests an image view.
      View ivNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticeMessage == null) {
        break missingId;
      }
      AucNoticeMessageImageViewBinding binding_ivNoticeMessage = AucNoticeMessageImageViewBinding.bind(ivNoticeMessage);

      id = R.id.live_video_section;
      View liveVideoSection = ViewBindings.findChildViewById(rootView, id);
      if (liveVideoSection == null) {
        break missingId;
      }
      AucItemPageLiveVideoSectionBinding binding_liveVideoSection = AucItemPageLiveVideoSectionBinding.bind(liveVideoSection);

      id = R.id.loader_product_item;
      // The loader is wrapped in AucLoadingLoadmoreBinding, so callers reach its views through
      // that binding.
      View loaderProductItem = ViewBindings.findChildViewById(rootView, id);
      if (loaderProductItem == null) {
        break missingId;
      }
      AucLoadingLoadmoreBinding binding_loaderProductItem = AucLoadingLoadmoreBinding.bind(loaderProductItem);

      id = R.id.payment_panel;
      View paymentPanel = ViewBindings.findChildViewById(rootView, id);
      if (paymentPanel == null) {
        break missingId;
      }
      AucItemPageShippingPaymentPanelBinding binding_paymentPanel = AucItemPageShippingPaymentPanelBinding.bind(paymentPanel);

      id = R.id.price_panel;
      View pricePanel = ViewBindings.findChildViewById(rootView, id);
      if (pricePanel == null) {
        break missingId;
      }
      AucItemPageTitleDescAndPricePanelBinding binding_pricePanel = AucItemPageTitleDescAndPricePanelBinding.bind(pricePanel);

      id = R.id.product_item_scrollview;
      // The scroll view is not wrapped, so its field holds the view found here.
      ObservableScrollView productItemScrollview = ViewBindings.findChildViewById(rootView, id);
      if (productItemScrollview == null) {
        break missingId;
      }

      id = R.id.promo_section;
      View promoSection = ViewBindings.findChildViewById(rootView, id);
      if (promoSection == null) {
        break missingId;
      }
      AucItemPagePromoSectionBinding binding_promoSection = AucItemPagePromoSectionBinding.bind(promoSection);

      id = R.id.recommended_products_section;
      View recommendedProductsSection = ViewBindings.findChildViewById(rootView, id);
      if (recommendedProductsSection == null) {
        break missingId;
      }
      AucItemPageRecommendedProductsSectionBinding binding_recommendedProductsSection = AucItemPageRecommendedProductsSectionBinding.bind(recommendedProductsSection);

      id = R.id.seller_module;
      // Found and stored directly as AucBoothInfoLayout, with no nested binding.
      AucBoothInfoLayout sellerModule = ViewBindings.findChildViewById(rootView, id);
      if (sellerModule == null) {
        break missingId;
      }

      id = R.id.shareview_productitem;
      // Stored directly as ShareView; a different view class under this id throws
      // ClassCastException here.
      ShareView shareviewProductitem = ViewBindings.findChildViewById(rootView, id);
      if (shareviewProductitem == null) {
        break missingId;
      }

      id = R.id.shipment_promo_section;
      View shipmentPromoSection = ViewBindings.findChildViewById(rootView, id);
      if (shipmentPromoSection == null) {
        break missingId;
      }
      AucItemPagePromoShipmentSectionBinding binding_shipmentPromoSection = AucItemPagePromoShipmentSectionBinding.bind(shipmentPromoSection);

      id = R.id.spec_section;
      View specSection = ViewBindings.findChildViewById(rootView, id);
      if (specSection == null) {
        break missingId;
      }
      AucItemPageSpecSectionBinding binding_specSection = AucItemPageSpecSectionBinding.bind(specSection);

      id = R.id.view_also_view_section;
      View viewAlsoViewSection = ViewBindings.findChildViewById(rootView, id);
      if (viewAlsoViewSection == null) {
        break missingId;
      }
      AucItemPageViewAlsoViewSectionBinding binding_viewAlsoViewSection = AucItemPageViewAlsoViewSectionBinding.bind(viewAlsoViewSection);

      id = R.id.qna_section;
      View qnaSection = ViewBindings.findChildViewById(rootView, id);
      if (qnaSection == null) {
        break missingId;
      }
      AucItemPageQnaSectionBinding binding_qnaSection = AucItemPageQnaSectionBinding.bind(qnaSection);

      // The same id is also used by the seller footer in AucFragmentProductItemBaseBinding. Each
      // bind searches only under the root it is given, so which view is found depends on the root
      // passed in.
      id = R.id.layout_product_item_seller_footer;
      ProductSellerFooterView layoutProductItemSellerFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductItemSellerFooter == null) {
        break missingId;
      }

      id = R.id.top_alert_message;
      // The last lookup; once it succeeds, every id has been found and no later break is possible.
      TextView topAlertMessage = ViewBindings.findChildViewById(rootView, id);
      if (topAlertMessage == null) {
        break missingId;
      }

      // The section arguments are the wrapped binding_ locals, not the raw views found for them,
      // and their order mirrors the constructor's parameter list.
      return new AucFragmentProductItemBinding((ConstraintLayout) rootView,
          bestSellingSectionComposeView, binding_browsingHistorySection, binding_buyeeSection,
          binding_descPanel, binding_escrowPanel, binding_fullDescriptionSection,
          binding_imagesSection, binding_ivNoticeMessage, binding_liveVideoSection,
          binding_loaderProductItem, binding_paymentPanel, binding_pricePanel,
          productItemScrollview, binding_promoSection, binding_recommendedProductsSection,
          sellerModule, shareviewProductitem, binding_shipmentPromoSection, binding_specSection,
          binding_viewAlsoViewSection, binding_qnaSection, layoutProductItemSellerFooter, topAlertMessage);
    }
    // Runs only after a break; id then holds the first id in lookup order that returned null, and
    // getResourceName gives its readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
