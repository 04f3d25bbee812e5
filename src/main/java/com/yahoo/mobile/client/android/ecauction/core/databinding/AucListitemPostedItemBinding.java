/*
 * Binds the posted-item list-item layout, rooted at a ConstraintLayout, and exposes thirteen child
 * views as typed fields: four Guidelines, two ImageViews, five TextViews, a CapsuleButton and an
 * ECSuperImageView. inflate creates the view tree and passes the root to bind, which looks up each
 * child by ID in a fixed sequence. bind calls the private constructor only when all thirteen are
 * found. The first absent child stops the sequence, and its resource name goes into a
 * NullPointerException. Callers then read the fields directly.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucListitemPostedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up and required just like the visible children, so a layout without one
   * of them makes bind throw.
   */
  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView ivPostedItemShowMore;

  /**
   * findChildViewById returns a generic type, so the value is cast to CapsuleButton at its
   * assignment in bind; a view of another class under this ID fails there with ClassCastException.
   */
  @NonNull
  public final CapsuleButton postedItemEnrollFreeAdPromoTv;

  @NonNull
  public final ECSuperImageView postedItemImg;

  @NonNull
  public final ImageView postedItemStatusCircle;

  @NonNull
  public final TextView postedItemStatusText;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView soldNum;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView stockNum;

  @NonNull
  public final Guideline topGuideline;

  /**
   * Private and called only from bind once every lookup has returned a view, so each public field
   * is non-null for the life of the instance.
   */
  private AucListitemPostedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull Guideline endGuideline,
      @NonNull ImageView ivPostedItemShowMore,
      @NonNull CapsuleButton postedItemEnrollFreeAdPromoTv,
      @NonNull ECSuperImageView postedItemImg, @NonNull ImageView postedItemStatusCircle,
      @NonNull TextView postedItemStatusText, @NonNull TextView price,
      @NonNull TextView productName, @NonNull TextView soldNum, @NonNull Guideline startGuideline,
      @NonNull TextView stockNum, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.endGuideline = endGuideline;
    this.ivPostedItemShowMore = ivPostedItemShowMore;
    this.postedItemEnrollFreeAdPromoTv = postedItemEnrollFreeAdPromoTv;
    this.postedItemImg = postedItemImg;
    this.postedItemStatusCircle = postedItemStatusCircle;
    this.postedItemStatusText = postedItemStatusText;
    this.price = price;
    this.productName = productName;
    this.soldNum = soldNum;
    this.startGuideline = startGuideline;
    this.stockNum = stockNum;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemPostedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemPostedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the ConstraintLayout itself rather than
    // parent, while parent still supplies layout parameters. The addView call afterwards needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_listitem_posted_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemPostedItemBinding bind(@NonNull View rootView) {
    // On a missing view, id still holds its ID when breaking out to the error below.
    int id;
    missingId: {
      // The thirteen lookups go in alphabetical order of ID, from bottom_guideline to
      // top_guideline. If everything up to price is found but product_name is missing, sold_num
      // through top_guideline are never looked up, and the exception names product_name alone.
      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.iv_posted_item_show_more;
      ImageView ivPostedItemShowMore = ViewBindings.findChildViewById(rootView, id);
      if (ivPostedItemShowMore == null) {
        break missingId;
      }

      id = R.id.posted_item_enroll_free_ad_promo_tv;
      CapsuleButton postedItemEnrollFreeAdPromoTv = ViewBindings.findChildViewById(rootView, id);
      if (postedItemEnrollFreeAdPromoTv == null) {
        break missingId;
      }

      id = R.id.posted_item_img;
      ECSuperImageView postedItemImg = ViewBindings.findChildViewById(rootView, id);
      if (postedItemImg == null) {
        break missingId;
      }

      id = R.id.posted_item_status_circle;
      ImageView postedItemStatusCircle = ViewBindings.findChildViewById(rootView, id);
      if (postedItemStatusCircle == null) {
        break missingId;
      }

      id = R.id.posted_item_status_text;
      TextView postedItemStatusText = ViewBindings.findChildViewById(rootView, id);
      if (postedItemStatusText == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.sold_num;
      TextView soldNum = ViewBindings.findChildViewById(rootView, id);
      if (soldNum == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.stock_num;
      TextView stockNum = ViewBindings.findChildViewById(rootView, id);
      if (stockNum == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a different root class throws
      // ClassCastException.
      return new AucListitemPostedItemBinding((ConstraintLayout) rootView, bottomGuideline,
          endGuideline, ivPostedItemShowMore, postedItemEnrollFreeAdPromoTv, postedItemImg,
          postedItemStatusCircle, postedItemStatusText, price, productName, soldNum,
          startGuideline, stockNum, topGuideline);
    }
    // Reached only through a break; getResourceName turns the int ID into its readable resource
    // name, so the message names the view that stopped the sequence.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
