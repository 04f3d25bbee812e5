/*
 * Looks up the six required children of a ConstraintLayout product card (two guidelines, the image
 * and three text views) and holds them with the card root. Either inflate creates the card
 * unattached, optionally adds it to a parent, and hands it to bind. bind checks each id in a fixed
 * order and stops at the first absent one, throwing with that view's resource name.
 */
package com.yahoo.mobile.client.android.libs.ecmix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.libs.ecmix.base.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

/**
 * View binding of R.layout.ecsuper_simple_product_card_view, written in the style of the generated ones.
 */
public final class EcsuperSimpleProductCardViewBinding implements ViewBinding {
  /**
   * Holds the same object bind received, narrowed to ConstraintLayout, so the layout root must be
   * of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline contentGuideBegin;

  @NonNull
  public final Guideline contentGuideEnd;

  @NonNull
  public final ECSuperImageView pagerItemRecommendImg;

  @NonNull
  public final TextView pagerItemProductTitle;

  @NonNull
  public final TextView pagerItemProductPrice;

  @NonNull
  public final TextView pagerItemProductOriginalPrice;

  private EcsuperSimpleProductCardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline contentGuideBegin,
      @NonNull Guideline contentGuideEnd,
      @NonNull ECSuperImageView pagerItemRecommendImg,
      @NonNull TextView pagerItemProductTitle,
      @NonNull TextView pagerItemProductPrice,
      @NonNull TextView pagerItemProductOriginalPrice) {
    this.rootView = rootView;
    this.contentGuideBegin = contentGuideBegin;
    this.contentGuideEnd = contentGuideEnd;
    this.pagerItemRecommendImg = pagerItemRecommendImg;
    this.pagerItemProductTitle = pagerItemProductTitle;
    this.pagerItemProductPrice = pagerItemProductPrice;
    this.pagerItemProductOriginalPrice = pagerItemProductOriginalPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EcsuperSimpleProductCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card comes back detached and the inflater has no parent to build
    // its layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EcsuperSimpleProductCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater uses parent only for layout params and the return value
    // is the new card. Attaching is done by addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ecsuper_simple_product_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EcsuperSimpleProductCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return with id set to the view just looked up. For example, if
    // content_guide_begin is found but content_guide_end is not, id is R.id.content_guide_end and
    // the message ends with its name in package:id/name form.
    missingId: {
      id = R.id.content_guide_begin;
      Guideline contentGuideBegin = ViewBindings.findChildViewById(rootView, id);
      if (contentGuideBegin == null) {
        break missingId;
      }

      id = R.id.content_guide_end;
      Guideline contentGuideEnd = ViewBindings.findChildViewById(rootView, id);
      if (contentGuideEnd == null) {
        break missingId;
      }

      id = R.id.pager_item_recommend_img;
      ECSuperImageView pagerItemRecommendImg = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemRecommendImg == null) {
        break missingId;
      }

      id = R.id.pager_item_product_title;
      TextView pagerItemProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductTitle == null) {
        break missingId;
      }

      id = R.id.pager_item_product_price;
      TextView pagerItemProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductPrice == null) {
        break missingId;
      }

      id = R.id.pager_item_product_original_price;
      TextView pagerItemProductOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (pagerItemProductOriginalPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if a caller binds a root that is not a
      // ConstraintLayout, even when all six children are present.
      return new EcsuperSimpleProductCardViewBinding((ConstraintLayout) rootView, contentGuideBegin, contentGuideEnd, pagerItemRecommendImg, pagerItemProductTitle, pagerItemProductPrice, pagerItemProductOriginalPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
