/*
 * Binds the special-offer bottom-sheet row layout to typed references for eleven child views under
 * a ConstraintLayout root. These are text views, an image view, a ComposeView, an app-specific
 * gift thumbnail layout and two ConstraintLayout helpers. inflate builds the tree from
 * R.layout.shp_listitem_bottom_sheet_special_offer and passes it to bind. bind looks up each id in
 * turn and builds the binding only when all eleven are found. The first missing id stops the
 * lookups and is reported through a NullPointerException, so a partly bound instance is never
 * returned.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpGiftWithPurchaseThumbnailLayout;

public final class ShpListitemBottomSheetSpecialOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView acquireCoupon;

  /**
   * A Barrier is a ConstraintLayout helper that positions against other views rather than drawing
   * content. It is still required here, because bind fails if its id is missing.
   */
  @NonNull
  public final Barrier actionContainer;

  @NonNull
  public final MaterialTextView bottomSheetSpecialOfferAdditionalInfo;

  @NonNull
  public final AppCompatImageView checkPromotionPage;

  /**
   * Like the barrier, this Guideline is a layout helper, yet bind still fails without it.
   */
  @NonNull
  public final Guideline contentGuideline;

  @NonNull
  public final MaterialTextView deadline;

  /**
   * The layout must declare this exact app-specific class for the lookup to succeed.
   */
  @NonNull
  public final ShpGiftWithPurchaseThumbnailLayout giftThumbnailLayout;

  @NonNull
  public final MaterialTextView head;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView type;

  private ShpListitemBottomSheetSpecialOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView acquireCoupon, @NonNull Barrier actionContainer,
      @NonNull MaterialTextView bottomSheetSpecialOfferAdditionalInfo,
      @NonNull AppCompatImageView checkPromotionPage, @NonNull Guideline contentGuideline,
      @NonNull MaterialTextView deadline,
      @NonNull ShpGiftWithPurchaseThumbnailLayout giftThumbnailLayout,
      @NonNull MaterialTextView head, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title, @NonNull MaterialTextView type) {
    this.rootView = rootView;
    this.acquireCoupon = acquireCoupon;
    this.actionContainer = actionContainer;
    this.bottomSheetSpecialOfferAdditionalInfo = bottomSheetSpecialOfferAdditionalInfo;
    this.checkPromotionPage = checkPromotionPage;
    this.contentGuideline = contentGuideline;
    this.deadline = deadline;
    this.giftThumbnailLayout = giftThumbnailLayout;
    this.head = head;
    this.subtitle = subtitle;
    this.title = title;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetSpecialOfferBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root stays detached and has no layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetSpecialOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater fit layout params to it, while
    // the returned view stays the inflated root. addView below then attaches it, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_special_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetSpecialOfferBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are missing, the
      // message names the alphabetically first one.
      id = R.id.acquire_coupon;
      ComposeView acquireCoupon = ViewBindings.findChildViewById(rootView, id);
      if (acquireCoupon == null) {
        break missingId;
      }

      id = R.id.action_container;
      Barrier actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_special_offer_additional_info;
      MaterialTextView bottomSheetSpecialOfferAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetSpecialOfferAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.check_promotion_page;
      AppCompatImageView checkPromotionPage = ViewBindings.findChildViewById(rootView, id);
      if (checkPromotionPage == null) {
        break missingId;
      }

      id = R.id.content_guideline;
      Guideline contentGuideline = ViewBindings.findChildViewById(rootView, id);
      if (contentGuideline == null) {
        break missingId;
      }

      id = R.id.deadline;
      MaterialTextView deadline = ViewBindings.findChildViewById(rootView, id);
      if (deadline == null) {
        break missingId;
      }

      id = R.id.gift_thumbnail_layout;
      // Assigning the result to a typed local casts the found view. A view that has this id but a
      // different class therefore fails here with ClassCastException, not with the missing-view
      // message.
      ShpGiftWithPurchaseThumbnailLayout giftThumbnailLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftThumbnailLayout == null) {
        break missingId;
      }

      id = R.id.head;
      MaterialTextView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      MaterialTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root itself must be a ConstraintLayout
      // for this cast.
      return new ShpListitemBottomSheetSpecialOfferBinding((ConstraintLayout) rootView,
          acquireCoupon, actionContainer, bottomSheetSpecialOfferAdditionalInfo, checkPromotionPage,
          contentGuideline, deadline, giftThumbnailLayout, head, subtitle, title, type);
    }
    // For example, if head and type are both absent, the lookup of head breaks first with id set
    // to R.id.head. The message names head, and type is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
