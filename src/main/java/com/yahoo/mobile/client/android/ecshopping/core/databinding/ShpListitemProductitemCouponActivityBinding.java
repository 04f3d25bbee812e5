/*
 * Gives typed access to the coupon and promotion activity row, a ConstraintLayout whose children
 * are an image, a guideline and six text views for coupon and promotion tags, descriptions, a
 * conflict message and a related-promotion header. Both inflate methods end in bind, and bind can
 * also wrap a view already inflated from this layout. bind resolves all eight children in a fixed
 * order and builds the binding only when every one is found. If any child is missing, it throws
 * instead of returning a partly filled binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * A view binding class that takes a view and provides typed access to all the views which contain the ID in the given layout.
 */
public final class ShpListitemProductitemCouponActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkPromotionPage;

  @NonNull
  public final Guideline guidelineMarginTop;

  @NonNull
  public final TextView listitemBtnCouponDesc;

  @NonNull
  public final TextView listitemBtnPromotionDesc;

  @NonNull
  public final TextView listitemCouponConflictMsg;

  @NonNull
  public final TextView listitemCouponTag;

  @NonNull
  public final TextView listitemPromotionTag;

  @NonNull
  public final TextView listitemRelatePromotionHeader;

  /**
   * Private, so instances come only from bind, which passes the eight children in the same order
   * as the fields.
   */
  private ShpListitemProductitemCouponActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView checkPromotionPage, @NonNull Guideline guidelineMarginTop,
      @NonNull TextView listitemBtnCouponDesc, @NonNull TextView listitemBtnPromotionDesc,
      @NonNull TextView listitemCouponConflictMsg, @NonNull TextView listitemCouponTag,
      @NonNull TextView listitemPromotionTag, @NonNull TextView listitemRelatePromotionHeader) {
    this.rootView = rootView;
    this.checkPromotionPage = checkPromotionPage;
    this.guidelineMarginTop = guidelineMarginTop;
    this.listitemBtnCouponDesc = listitemBtnCouponDesc;
    this.listitemBtnPromotionDesc = listitemBtnPromotionDesc;
    this.listitemCouponConflictMsg = listitemCouponConflictMsg;
    this.listitemCouponTag = listitemCouponTag;
    this.listitemPromotionTag = listitemPromotionTag;
    this.listitemRelatePromotionHeader = listitemRelatePromotionHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemCouponActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload leaves the view without a parent, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemCouponActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent;
    // the manual addView below then does the attach, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_coupon_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemCouponActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each block sets id before its lookup, so breaking out leaves id on the first missing child;
    // the order is image, guideline, the two description texts, the conflict message, the two
    // tags, then the header.
    missingId: {
      id = R.id.check_promotion_page;
      ImageView checkPromotionPage = ViewBindings.findChildViewById(rootView, id);
      if (checkPromotionPage == null) {
        break missingId;
      }

      // A Guideline is itself a View in the hierarchy, so it is found and checked the same way as
      // the visible children.
      id = R.id.guideline_margin_top;
      Guideline guidelineMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMarginTop == null) {
        break missingId;
      }

      id = R.id.listitem_btn_coupon_desc;
      TextView listitemBtnCouponDesc = ViewBindings.findChildViewById(rootView, id);
      if (listitemBtnCouponDesc == null) {
        break missingId;
      }

      id = R.id.listitem_btn_promotion_desc;
      TextView listitemBtnPromotionDesc = ViewBindings.findChildViewById(rootView, id);
      if (listitemBtnPromotionDesc == null) {
        break missingId;
      }

      id = R.id.listitem_coupon_conflict_msg;
      TextView listitemCouponConflictMsg = ViewBindings.findChildViewById(rootView, id);
      if (listitemCouponConflictMsg == null) {
        break missingId;
      }

      id = R.id.listitem_coupon_tag;
      TextView listitemCouponTag = ViewBindings.findChildViewById(rootView, id);
      if (listitemCouponTag == null) {
        break missingId;
      }

      id = R.id.listitem_promotion_tag;
      TextView listitemPromotionTag = ViewBindings.findChildViewById(rootView, id);
      if (listitemPromotionTag == null) {
        break missingId;
      }

      id = R.id.listitem_relate_promotion_header;
      TextView listitemRelatePromotionHeader = ViewBindings.findChildViewById(rootView, id);
      if (listitemRelatePromotionHeader == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeeded; the cast expects the layout root to be a
      // ConstraintLayout.
      return new ShpListitemProductitemCouponActivityBinding((ConstraintLayout) rootView,
          checkPromotionPage, guidelineMarginTop, listitemBtnCouponDesc, listitemBtnPromotionDesc,
          listitemCouponConflictMsg, listitemCouponTag, listitemPromotionTag,
          listitemRelatePromotionHeader);
    }
    // For example, a missing guideline gives a resource name such as
    // <package>:id/guideline_margin_top, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
