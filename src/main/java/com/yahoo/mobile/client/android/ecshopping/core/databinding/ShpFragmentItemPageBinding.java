/*
 * Wraps the inflated item-page layout in a holder object whose public fields point straight at its
 * views, so callers reach them without repeated lookups. Instances come only from the static
 * inflate or bind methods. inflate builds the view tree from R.layout.shp_fragment_item_page and
 * passes its root to bind. bind looks up each required child by resource id and wraps each
 * included sub-layout in its own binding class. It fails with a NullPointerException naming the
 * first id it cannot find, and once built the object only hands out final references.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollSquareViewPager;
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpAnchorTabLayout;

public final class ShpFragmentItemPageBinding implements ViewBinding {
/**
 * The root passed to bind. bind casts it to CoordinatorLayout, so a root of any other type fails
 * with ClassCastException before an instance exists.
 */
@NonNull
private final CoordinatorLayout rootView;

/**
 * Fields typed as another binding class hold the binding built over an included sub-layout, not
 * the View itself. Reach the included views through that binding's own fields.
 */
@NonNull
public final ShpLayoutItemPageBriefBinding brief;

@NonNull
public final ShpLayoutEmptyContentBinding emptyContent;

@NonNull
public final ShpLayoutItemPageFlashsaleBeltBinding flashsaleBelt;

@NonNull
public final ShpLayoutItemPageActivityOffersBinding itemPageActivityPromotionOffersInfo;

@NonNull
public final AppBarLayout itemPageAppBar;

@NonNull
public final ShpLayoutItemPageBottomBarBinding itemPageBottomBar;

@NonNull
public final ShpCollapsingToolbarLayout itemPageCollapsingToolbar;

/**
 * Set from the same object as rootView, so this field and getRoot() return one instance. bind
 * takes it by cast instead of searching for it by id.
 */
@NonNull
public final CoordinatorLayout itemPageCoordinator;

/**
 * bind only checks that this ComposeView exists in the tree. It renders nothing until a caller
 * gives it content.
 */
@NonNull
public final ComposeView itemPageCouponOffer;

@NonNull
public final ComposeView itemPageCreditCardAds;

@NonNull
public final ComposeView itemPageFlagshipEntrance;

@NonNull
public final ShpLayoutItemPageItemToItemBinding itemPageHotItemToItem;

@NonNull
public final ShpLayoutLoadingViewBinding itemPageLoadingViewLayout;

@NonNull
public final NestedScrollView itemPageMainContent;

@NonNull
public final ComposeView itemPageMarketingContentOffer;

/**
 * bind casts the found view to this custom pager type, so the layout must declare this class or a
 * subclass under item_page_product_image.
 */
@NonNull
public final ShpOverscrollSquareViewPager itemPageProductImage;

@NonNull
public final TextView itemPageProductStatusMask;

@NonNull
public final ShpListitemProductitemPromiseBinding itemPagePromise;

@NonNull
public final ShpLayoutItemPageRelatedInfoBinding itemPageRelatedInfo;

@NonNull
public final ShpLayoutItemPageShipmentPaymentBinding itemPageShipmentPayment;

@NonNull
public final ShpLayoutItemPageAffiliateDiscountBinding itemPageSpecialOfferAffiliateDiscountInfo;

@NonNull
public final ComposeView itemPageSpecialOfferGift;

@NonNull
public final MaterialToolbar itemPageToolbar;

@NonNull
public final ShpLayoutItemPageProductDetailsBinding productDetails;

@NonNull
public final ShpLayoutItemPageSpecialAddonBinding specialAddon;

@NonNull
public final ShpAnchorTabLayout tabLayout;

/**
 * ViewStub.inflate() removes the stub from its parent, so this field keeps pointing at the
 * detached stub rather than the inflated view. A second inflate() call on it throws.
 */
@NonNull
public final ViewStub viewstubItemPageCharacter;

@NonNull
public final ViewStub viewstubItemPageComboPackPromotion;

@NonNull
public final ViewStub viewstubItemPagePolicyAnnouncement;

@NonNull
public final ViewStub viewstubItemPageProductTags;

@NonNull
public final ViewStub viewstubItemPageRecommendProducts;

@NonNull
public final ViewStub viewstubItemPageRelatedCategories;

@NonNull
public final ViewStub viewstubItemPageRelevantPromotion;

@NonNull
public final ViewStub viewstubItemPageSimilarProduct;

@NonNull
public final ViewStub viewstubItemPageStoreModule;

/**
 * Private, so the only way in is bind, after each required view has been found. Arguments map
 * one-to-one onto the fields and are stored without further checks.
 */
private ShpFragmentItemPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ShpLayoutItemPageBriefBinding brief,
      @NonNull ShpLayoutEmptyContentBinding emptyContent,
      @NonNull ShpLayoutItemPageFlashsaleBeltBinding flashsaleBelt,
      @NonNull ShpLayoutItemPageActivityOffersBinding itemPageActivityPromotionOffersInfo,
      @NonNull AppBarLayout itemPageAppBar,
      @NonNull ShpLayoutItemPageBottomBarBinding itemPageBottomBar,
      @NonNull ShpCollapsingToolbarLayout itemPageCollapsingToolbar,
      @NonNull CoordinatorLayout itemPageCoordinator, @NonNull ComposeView itemPageCouponOffer,
      @NonNull ComposeView itemPageCreditCardAds, @NonNull ComposeView itemPageFlagshipEntrance,
      @NonNull ShpLayoutItemPageItemToItemBinding itemPageHotItemToItem,
      @NonNull ShpLayoutLoadingViewBinding itemPageLoadingViewLayout,
      @NonNull NestedScrollView itemPageMainContent,
      @NonNull ComposeView itemPageMarketingContentOffer,
      @NonNull ShpOverscrollSquareViewPager itemPageProductImage,
      @NonNull TextView itemPageProductStatusMask,
      @NonNull ShpListitemProductitemPromiseBinding itemPagePromise,
      @NonNull ShpLayoutItemPageRelatedInfoBinding itemPageRelatedInfo,
      @NonNull ShpLayoutItemPageShipmentPaymentBinding itemPageShipmentPayment,
      @NonNull ShpLayoutItemPageAffiliateDiscountBinding itemPageSpecialOfferAffiliateDiscountInfo,
      @NonNull ComposeView itemPageSpecialOfferGift, @NonNull MaterialToolbar itemPageToolbar,
      @NonNull ShpLayoutItemPageProductDetailsBinding productDetails,
      @NonNull ShpLayoutItemPageSpecialAddonBinding specialAddon,
      @NonNull ShpAnchorTabLayout tabLayout,
      @NonNull ViewStub viewstubItemPageCharacter,
      @NonNull ViewStub viewstubItemPageComboPackPromotion,
      @NonNull ViewStub viewstubItemPagePolicyAnnouncement,
      @NonNull ViewStub viewstubItemPageProductTags,
      @NonNull ViewStub viewstubItemPageRecommendProducts,
      @NonNull ViewStub viewstubItemPageRelatedCategories,
      @NonNull ViewStub viewstubItemPageRelevantPromotion,
      @NonNull ViewStub viewstubItemPageSimilarProduct,
      @NonNull ViewStub viewstubItemPageStoreModule) {
    // Each field is final and assigned once here, so the binding never swaps views; rebinding
    // means building a new instance.
    this.rootView = rootView;
    this.brief = brief;
    this.emptyContent = emptyContent;
    this.flashsaleBelt = flashsaleBelt;
    this.itemPageActivityPromotionOffersInfo = itemPageActivityPromotionOffersInfo;
    this.itemPageAppBar = itemPageAppBar;
    this.itemPageBottomBar = itemPageBottomBar;
    this.itemPageCollapsingToolbar = itemPageCollapsingToolbar;
    this.itemPageCoordinator = itemPageCoordinator;
    this.itemPageCouponOffer = itemPageCouponOffer;
    this.itemPageCreditCardAds = itemPageCreditCardAds;
    this.itemPageFlagshipEntrance = itemPageFlagshipEntrance;
    this.itemPageHotItemToItem = itemPageHotItemToItem;
    this.itemPageLoadingViewLayout = itemPageLoadingViewLayout;
    this.itemPageMainContent = itemPageMainContent;
    this.itemPageMarketingContentOffer = itemPageMarketingContentOffer;
    this.itemPageProductImage = itemPageProductImage;
    this.itemPageProductStatusMask = itemPageProductStatusMask;
    this.itemPagePromise = itemPagePromise;
    this.itemPageRelatedInfo = itemPageRelatedInfo;
    this.itemPageShipmentPayment = itemPageShipmentPayment;
    this.itemPageSpecialOfferAffiliateDiscountInfo = itemPageSpecialOfferAffiliateDiscountInfo;
    this.itemPageSpecialOfferGift = itemPageSpecialOfferGift;
    this.itemPageToolbar = itemPageToolbar;
    this.productDetails = productDetails;
    this.specialAddon = specialAddon;
    this.tabLayout = tabLayout;
    this.viewstubItemPageCharacter = viewstubItemPageCharacter;
    this.viewstubItemPageComboPackPromotion = viewstubItemPageComboPackPromotion;
    this.viewstubItemPagePolicyAnnouncement = viewstubItemPagePolicyAnnouncement;
    this.viewstubItemPageProductTags = viewstubItemPageProductTags;
    this.viewstubItemPageRecommendProducts = viewstubItemPageRecommendProducts;
    this.viewstubItemPageRelatedCategories = viewstubItemPageRelatedCategories;
    this.viewstubItemPageRelevantPromotion = viewstubItemPageRelevantPromotion;
    this.viewstubItemPageSimilarProduct = viewstubItemPageSimilarProduct;
    this.viewstubItemPageStoreModule = viewstubItemPageStoreModule;
  }

  /**
   * Returns the same CoordinatorLayout object that itemPageCoordinator holds.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static ShpFragmentItemPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, because parent.addView is then
   * called on it directly.
   */
  @NonNull
  public static ShpFragmentItemPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved. attachToRoot stays
    // false so inflate returns the layout's own root rather than the parent, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.shp_fragment_item_page, parent, false);
    // Attaching happens before bind, so if bind throws, the root has already been added to the
    // parent and stays there.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in a fixed order and stops at the first missing one, so only the earliest
   * absent id is reported. For example, if both product_details and tab_layout are absent, the
   * error names product_details. Each included sub-layout is bound as soon as it is found, before
   * later ids are looked up.
   */
  @NonNull
  public static ShpFragmentItemPageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the shared error below, which reports its id.
    int id;
    // Labelled block: the only way out without returning is a break from a failed lookup, which
    // skips the return and lands on the error code after the block.
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that was not
      // found.
      id = R.id.brief;
      // findChildViewById searches the root's children and their descendants, not the root view
      // itself. It yields null when no such descendant carries this id.
      View brief = ViewBindings.findChildViewById(rootView, id);
      if (brief == null) {
        break missingId;
      }
      // The found container is handed straight to the sub-layout's binding, which locates that
      // layout's own views before any later id here is checked.
      ShpLayoutItemPageBriefBinding binding_brief = ShpLayoutItemPageBriefBinding.bind(brief);

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      ShpLayoutEmptyContentBinding binding_emptyContent = ShpLayoutEmptyContentBinding.bind(emptyContent);

      id = R.id.flashsale_belt;
      View flashsaleBelt = ViewBindings.findChildViewById(rootView, id);
      if (flashsaleBelt == null) {
        break missingId;
      }
      ShpLayoutItemPageFlashsaleBeltBinding binding_flashsaleBelt = ShpLayoutItemPageFlashsaleBeltBinding.bind(flashsaleBelt);

      id = R.id.item_page_activity_promotion_offers_info;
      View itemPageActivityPromotionOffersInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemPageActivityPromotionOffersInfo == null) {
        break missingId;
      }
      ShpLayoutItemPageActivityOffersBinding binding_itemPageActivityPromotionOffersInfo = ShpLayoutItemPageActivityOffersBinding.bind(itemPageActivityPromotionOffersInfo);

      id = R.id.item_page_app_bar;
      // The lookup is generic, so the result is cast to the declared type on assignment. A view
      // with this id but of another class fails with ClassCastException, not the missing-view
      // error.
      AppBarLayout itemPageAppBar = ViewBindings.findChildViewById(rootView, id);
      if (itemPageAppBar == null) {
        break missingId;
      }

      id = R.id.item_page_bottom_bar;
      View itemPageBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (itemPageBottomBar == null) {
        break missingId;
      }
      ShpLayoutItemPageBottomBarBinding binding_itemPageBottomBar = ShpLayoutItemPageBottomBarBinding.bind(itemPageBottomBar);

      id = R.id.item_page_collapsing_toolbar;
      ShpCollapsingToolbarLayout itemPageCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (itemPageCollapsingToolbar == null) {
        break missingId;
      }

      // No lookup here, because the coordinator is the root itself. This cast, like the one passed
      // to the constructor, throws ClassCastException for a root of another type, but only after
      // the lookups above have succeeded.
      CoordinatorLayout itemPageCoordinator = (CoordinatorLayout) rootView;

      id = R.id.item_page_coupon_offer;
      ComposeView itemPageCouponOffer = ViewBindings.findChildViewById(rootView, id);
      if (itemPageCouponOffer == null) {
        break missingId;
      }

      id = R.id.item_page_credit_card_ads;
      ComposeView itemPageCreditCardAds = ViewBindings.findChildViewById(rootView, id);
      if (itemPageCreditCardAds == null) {
        break missingId;
      }

      id = R.id.item_page_flagship_entrance;
      ComposeView itemPageFlagshipEntrance = ViewBindings.findChildViewById(rootView, id);
      if (itemPageFlagshipEntrance == null) {
        break missingId;
      }

      id = R.id.item_page_hot_item_to_item;
      View itemPageHotItemToItem = ViewBindings.findChildViewById(rootView, id);
      if (itemPageHotItemToItem == null) {
        break missingId;
      }
      ShpLayoutItemPageItemToItemBinding binding_itemPageHotItemToItem = ShpLayoutItemPageItemToItemBinding.bind(itemPageHotItemToItem);

      id = R.id.item_page_loading_view_layout;
      View itemPageLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemPageLoadingViewLayout == null) {
        break missingId;
      }
      ShpLayoutLoadingViewBinding binding_itemPageLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(itemPageLoadingViewLayout);

      id = R.id.item_page_main_content;
      NestedScrollView itemPageMainContent = ViewBindings.findChildViewById(rootView, id);
      if (itemPageMainContent == null) {
        break missingId;
      }

      id = R.id.item_page_marketing_content_offer;
      ComposeView itemPageMarketingContentOffer = ViewBindings.findChildViewById(rootView, id);
      if (itemPageMarketingContentOffer == null) {
        break missingId;
      }

      id = R.id.item_page_product_image;
      ShpOverscrollSquareViewPager itemPageProductImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductImage == null) {
        break missingId;
      }

      id = R.id.item_page_product_status_mask;
      TextView itemPageProductStatusMask = ViewBindings.findChildViewById(rootView, id);
      if (itemPageProductStatusMask == null) {
        break missingId;
      }

      id = R.id.item_page_promise;
      View itemPagePromise = ViewBindings.findChildViewById(rootView, id);
      if (itemPagePromise == null) {
        break missingId;
      }
      ShpListitemProductitemPromiseBinding binding_itemPagePromise = ShpListitemProductitemPromiseBinding.bind(itemPagePromise);

      id = R.id.item_page_related_info;
      View itemPageRelatedInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemPageRelatedInfo == null) {
        break missingId;
      }
      ShpLayoutItemPageRelatedInfoBinding binding_itemPageRelatedInfo = ShpLayoutItemPageRelatedInfoBinding.bind(itemPageRelatedInfo);

      id = R.id.item_page_shipment_payment;
      View itemPageShipmentPayment = ViewBindings.findChildViewById(rootView, id);
      if (itemPageShipmentPayment == null) {
        break missingId;
      }
      ShpLayoutItemPageShipmentPaymentBinding binding_itemPageShipmentPayment = ShpLayoutItemPageShipmentPaymentBinding.bind(itemPageShipmentPayment);

      id = R.id.item_page_special_offer_affiliate_discount_info;
      View itemPageSpecialOfferAffiliateDiscountInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemPageSpecialOfferAffiliateDiscountInfo == null) {
        break missingId;
      }
      ShpLayoutItemPageAffiliateDiscountBinding binding_itemPageSpecialOfferAffiliateDiscountInfo = ShpLayoutItemPageAffiliateDiscountBinding.bind(itemPageSpecialOfferAffiliateDiscountInfo);

      id = R.id.item_page_special_offer_gift;
      ComposeView itemPageSpecialOfferGift = ViewBindings.findChildViewById(rootView, id);
      if (itemPageSpecialOfferGift == null) {
        break missingId;
      }

      id = R.id.item_page_toolbar;
      MaterialToolbar itemPageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (itemPageToolbar == null) {
        break missingId;
      }

      id = R.id.product_details;
      View productDetails = ViewBindings.findChildViewById(rootView, id);
      if (productDetails == null) {
        break missingId;
      }
      ShpLayoutItemPageProductDetailsBinding binding_productDetails = ShpLayoutItemPageProductDetailsBinding.bind(productDetails);

      id = R.id.special_addon;
      View specialAddon = ViewBindings.findChildViewById(rootView, id);
      if (specialAddon == null) {
        break missingId;
      }
      ShpLayoutItemPageSpecialAddonBinding binding_specialAddon = ShpLayoutItemPageSpecialAddonBinding.bind(specialAddon);

      id = R.id.tab_layout;
      ShpAnchorTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Stubs are only located here and never inflated; inflating them is left to callers through
      // the fields.
      id = R.id.viewstub_item_page_character;
      ViewStub viewstubItemPageCharacter = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageCharacter == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_combo_pack_promotion;
      ViewStub viewstubItemPageComboPackPromotion = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageComboPackPromotion == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_policy_announcement;
      ViewStub viewstubItemPagePolicyAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPagePolicyAnnouncement == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_product_tags;
      ViewStub viewstubItemPageProductTags = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageProductTags == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_recommend_products;
      ViewStub viewstubItemPageRecommendProducts = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageRecommendProducts == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_related_categories;
      ViewStub viewstubItemPageRelatedCategories = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageRelatedCategories == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_relevant_promotion;
      ViewStub viewstubItemPageRelevantPromotion = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageRelevantPromotion == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_similar_product;
      ViewStub viewstubItemPageSimilarProduct = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageSimilarProduct == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_store_module;
      ViewStub viewstubItemPageStoreModule = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageStoreModule == null) {
        break missingId;
      }

      // Reached only when each lookup above has found its view. The root is cast again for the
      // rootView field, giving the same object as itemPageCoordinator.
      return new ShpFragmentItemPageBinding((CoordinatorLayout) rootView, binding_brief,
          binding_emptyContent, binding_flashsaleBelt,
          binding_itemPageActivityPromotionOffersInfo, itemPageAppBar, binding_itemPageBottomBar,
          itemPageCollapsingToolbar, itemPageCoordinator, itemPageCouponOffer, itemPageCreditCardAds,
          itemPageFlagshipEntrance, binding_itemPageHotItemToItem, binding_itemPageLoadingViewLayout,
          itemPageMainContent, itemPageMarketingContentOffer, itemPageProductImage,
          itemPageProductStatusMask, binding_itemPagePromise, binding_itemPageRelatedInfo,
          binding_itemPageShipmentPayment, binding_itemPageSpecialOfferAffiliateDiscountInfo,
          itemPageSpecialOfferGift, itemPageToolbar, binding_productDetails, binding_specialAddon,
          tabLayout, viewstubItemPageCharacter, viewstubItemPageComboPackPromotion,
          viewstubItemPagePolicyAnnouncement, viewstubItemPageProductTags,
          viewstubItemPageRecommendProducts, viewstubItemPageRelatedCategories,
          viewstubItemPageRelevantPromotion, viewstubItemPageSimilarProduct,
          viewstubItemPageStoreModule);
    }
    // id still holds the value whose lookup failed. getResourceName turns it into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the message names the missing view, a layout that drops or renames a required view
    // fails at bind time rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
