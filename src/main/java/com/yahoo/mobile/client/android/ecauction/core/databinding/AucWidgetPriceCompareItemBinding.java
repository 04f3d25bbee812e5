/*
 * Binds one item layout of the price-comparison widget, with a FrameLayout root, to thirteen typed
 * children. These are an inner RelativeLayout, a cover image, a lowest-price tag, a title, and
 * three numbered sets of provider title, price and badge texts. The inflate methods inflate the
 * layout and pass the root to bind, which looks up every child under the root in a fixed order.
 * The binding is created only when all thirteen are found, so every public field is non-null once
 * an instance exists.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucWidgetPriceCompareItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by searching below the root, so it is never the root FrameLayout itself.
   */
  @NonNull
  public final RelativeLayout itemWidgetPriceCompare;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tagLowestPrice;

  /**
   * The first provider row has no numeric suffix, while rows two and three use suffixes 2 and 3 on
   * the badge, price and title fields alike. Code that fills row n must pick the matching trio.
   */
  @NonNull
  public final TextView tvProviderNumberBadge;

  @NonNull
  public final TextView tvProviderNumberBadge2;

  @NonNull
  public final TextView tvProviderNumberBadge3;

  @NonNull
  public final TextView tvProviderPrice;

  @NonNull
  public final TextView tvProviderPrice2;

  @NonNull
  public final TextView tvProviderPrice3;

  @NonNull
  public final TextView tvProviderTitle;

  @NonNull
  public final TextView tvProviderTitle2;

  @NonNull
  public final TextView tvProviderTitle3;

  @NonNull
  public final TextView tvTitle;

  private AucWidgetPriceCompareItemBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout itemWidgetPriceCompare, @NonNull ImageView ivCover,
      @NonNull TextView tagLowestPrice, @NonNull TextView tvProviderNumberBadge,
      @NonNull TextView tvProviderNumberBadge2, @NonNull TextView tvProviderNumberBadge3,
      @NonNull TextView tvProviderPrice, @NonNull TextView tvProviderPrice2,
      @NonNull TextView tvProviderPrice3, @NonNull TextView tvProviderTitle,
      @NonNull TextView tvProviderTitle2, @NonNull TextView tvProviderTitle3,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemWidgetPriceCompare = itemWidgetPriceCompare;
    this.ivCover = ivCover;
    this.tagLowestPrice = tagLowestPrice;
    this.tvProviderNumberBadge = tvProviderNumberBadge;
    this.tvProviderNumberBadge2 = tvProviderNumberBadge2;
    this.tvProviderNumberBadge3 = tvProviderNumberBadge3;
    this.tvProviderPrice = tvProviderPrice;
    this.tvProviderPrice2 = tvProviderPrice2;
    this.tvProviderPrice3 = tvProviderPrice3;
    this.tvProviderTitle = tvProviderTitle;
    this.tvProviderTitle2 = tvProviderTitle2;
    this.tvProviderTitle3 = tvProviderTitle3;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucWidgetPriceCompareItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is not attached; the caller
    // places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucWidgetPriceCompareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent contributes layout params only. addView below runs only
    // when attachToParent is true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_widget_price_compare_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucWidgetPriceCompareItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // All thirteen lookups set id before checking, so after a break id holds exactly the view that
    // was missing. For example, with both tv_provider_price2 and tv_title absent, the message
    // names tv_provider_price2 because it is checked first.
    missingId: {
      id = R.id.item_widget_price_compare;
      RelativeLayout itemWidgetPriceCompare = ViewBindings.findChildViewById(rootView, id);
      if (itemWidgetPriceCompare == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tag_lowest_price;
      TextView tagLowestPrice = ViewBindings.findChildViewById(rootView, id);
      if (tagLowestPrice == null) {
        break missingId;
      }

      // A view with this id that is not a TextView fails with ClassCastException at assignment
      // rather than with the missing-view error.
      id = R.id.tv_provider_number_badge;
      TextView tvProviderNumberBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderNumberBadge == null) {
        break missingId;
      }

      id = R.id.tv_provider_number_badge2;
      TextView tvProviderNumberBadge2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderNumberBadge2 == null) {
        break missingId;
      }

      id = R.id.tv_provider_number_badge3;
      TextView tvProviderNumberBadge3 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderNumberBadge3 == null) {
        break missingId;
      }

      id = R.id.tv_provider_price;
      TextView tvProviderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderPrice == null) {
        break missingId;
      }

      id = R.id.tv_provider_price2;
      TextView tvProviderPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderPrice2 == null) {
        break missingId;
      }

      id = R.id.tv_provider_price3;
      TextView tvProviderPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderPrice3 == null) {
        break missingId;
      }

      id = R.id.tv_provider_title;
      TextView tvProviderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderTitle == null) {
        break missingId;
      }

      id = R.id.tv_provider_title2;
      TextView tvProviderTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_provider_title3;
      TextView tvProviderTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here, after
      // all lookups have succeeded.
      return new AucWidgetPriceCompareItemBinding((FrameLayout) rootView, itemWidgetPriceCompare,
          ivCover, tagLowestPrice, tvProviderNumberBadge, tvProviderNumberBadge2,
          tvProviderNumberBadge3, tvProviderPrice, tvProviderPrice2, tvProviderPrice3,
          tvProviderTitle, tvProviderTitle2, tvProviderTitle3, tvTitle);
    }
    // getResourceName gives the package-qualified resource name, so the message reads in the form
    // package:id/tv_title rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
