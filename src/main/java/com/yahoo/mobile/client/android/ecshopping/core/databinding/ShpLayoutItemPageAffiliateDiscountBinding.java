/*
 * Binds the views of the shp_layout_item_page_affiliate_discount layout to typed fields. inflate
 * builds the layout and hands its root to bind, which looks up each required child by id and
 * passes them to the private constructor. A binding exists only when every lookup succeeds;
 * otherwise bind throws, naming the first missing id. The main-view field is the root itself cast
 * to ConstraintLayout, so it and getRoot return the same object.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpLayoutItemPageAffiliateDiscountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView itemPageAffiliateDiscountGoActionIcon;

  @NonNull
  public final ECSuperImageView itemPageAffiliateDiscountImage;

  /**
   * Same object as rootView, because bind takes it from the root cast rather than from an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout itemPageAffiliateDiscountMainView;

  @NonNull
  public final MaterialTextView itemPageAffiliateDiscountTitle;

  private ShpLayoutItemPageAffiliateDiscountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView itemPageAffiliateDiscountGoActionIcon,
      @NonNull ECSuperImageView itemPageAffiliateDiscountImage,
      @NonNull ConstraintLayout itemPageAffiliateDiscountMainView,
      @NonNull MaterialTextView itemPageAffiliateDiscountTitle) {
    this.rootView = rootView;
    this.itemPageAffiliateDiscountGoActionIcon = itemPageAffiliateDiscountGoActionIcon;
    this.itemPageAffiliateDiscountImage = itemPageAffiliateDiscountImage;
    this.itemPageAffiliateDiscountMainView = itemPageAffiliateDiscountMainView;
    this.itemPageAffiliateDiscountTitle = itemPageAffiliateDiscountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageAffiliateDiscountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageAffiliateDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not the parent.
    // Passing parent still lets the inflater build layout params for it, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.shp_layout_item_page_affiliate_discount, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws. The one-argument
    // overload passes null and false, so it never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageAffiliateDiscountBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id. The
    // first missing view in the order below is the one reported, and the later lookups never run.
    missingId: {
      id = R.id.item_page_affiliate_discount_go_action_icon;
      AppCompatImageView itemPageAffiliateDiscountGoActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemPageAffiliateDiscountGoActionIcon == null) {
        break missingId;
      }

      id = R.id.item_page_affiliate_discount_image;
      ECSuperImageView itemPageAffiliateDiscountImage = ViewBindings.findChildViewById(rootView, id);
      if (itemPageAffiliateDiscountImage == null) {
        break missingId;
      }

      // There is no lookup here, so this step cannot break out, but the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout itemPageAffiliateDiscountMainView = (ConstraintLayout) rootView;

      id = R.id.item_page_affiliate_discount_title;
      MaterialTextView itemPageAffiliateDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemPageAffiliateDiscountTitle == null) {
        break missingId;
      }

      return new ShpLayoutItemPageAffiliateDiscountBinding((ConstraintLayout) rootView,
          itemPageAffiliateDiscountGoActionIcon, itemPageAffiliateDiscountImage,
          itemPageAffiliateDiscountMainView, itemPageAffiliateDiscountTitle);
    }
    // getResourceName turns the int id into its full package:id/entry name. For example, a missing
    // title yields a message ending in id/item_page_affiliate_discount_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
