/*
 * Binds the shp_layout_item_page_flashsale_belt layout, a FrameLayout root holding three ViewStub
 * placeholders, to typed fields. Either inflate overload builds the tree and hands the root to
 * bind. bind looks up each stub by id in a fixed order and stops at the first one not found with a
 * NullPointerException naming it. The fields hold the stubs themselves, not any view a stub later
 * inflates.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageFlashsaleBeltBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Keeps the stub object even after it is inflated; a ViewStub replaces itself in the hierarchy
   * when inflated, so from then on this field no longer refers to a view on screen.
   */
  @NonNull
  public final ViewStub viewstubItemPageLimitedTimeSaleBelt;

  @NonNull
  public final ViewStub viewstubItemPagePromotionBanner;

  @NonNull
  public final ViewStub viewstubProductitemFlashsaleBeltWithTimer;

  private ShpLayoutItemPageFlashsaleBeltBinding(@NonNull FrameLayout rootView,
      @NonNull ViewStub viewstubItemPageLimitedTimeSaleBelt,
      @NonNull ViewStub viewstubItemPagePromotionBanner,
      @NonNull ViewStub viewstubProductitemFlashsaleBeltWithTimer) {
    this.rootView = rootView;
    this.viewstubItemPageLimitedTimeSaleBelt = viewstubItemPageLimitedTimeSaleBelt;
    this.viewstubItemPagePromotionBanner = viewstubItemPagePromotionBanner;
    this.viewstubProductitemFlashsaleBeltWithTimer = viewstubProductitemFlashsaleBeltWithTimer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here on purpose, so the parent only supplies layout params and a
    // true flag needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.shp_layout_item_page_flashsale_belt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageFlashsaleBeltBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The order of these lookups decides which id the error names when more than one stub is
      // absent: if all are missing, only the limited-time sale belt is reported.
      id = R.id.viewstub_item_page_limited_time_sale_belt;
      ViewStub viewstubItemPageLimitedTimeSaleBelt = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPageLimitedTimeSaleBelt == null) {
        break missingId;
      }

      id = R.id.viewstub_item_page_promotion_banner;
      ViewStub viewstubItemPagePromotionBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewstubItemPagePromotionBanner == null) {
        break missingId;
      }

      id = R.id.viewstub_productitem_flashsale_belt_with_timer;
      ViewStub viewstubProductitemFlashsaleBeltWithTimer = ViewBindings.findChildViewById(rootView, id);
      if (viewstubProductitemFlashsaleBeltWithTimer == null) {
        break missingId;
      }

      // Casts the root only after all three stubs were found, so a wrong root type shows as
      // ClassCastException here.
      return new ShpLayoutItemPageFlashsaleBeltBinding((FrameLayout) rootView,
          viewstubItemPageLimitedTimeSaleBelt, viewstubItemPagePromotionBanner,
          viewstubProductitemFlashsaleBeltWithTimer);
    }
    // The message carries the resource name of the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
