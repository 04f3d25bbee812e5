/*
 * Holds typed references to the views of the shp_item_promotion_gwp_header layout, whose root is a
 * ConstraintLayout. The two inflate overloads build the view tree and hand its root to bind. bind
 * can also be called directly on a root that already exists. bind resolves all ten child views by
 * id before it calls the private constructor, so every public field of a returned instance points
 * at a view that was found. An instance keeps no other state: its fields are fixed at construction
 * and all point into one view tree.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.GiftWithPurchaseThumbnailLayout;

public final class ShpItemPromotionGwpHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gwpInfoDescription;

  @NonNull
  public final TextView gwpInfoRule;

  @NonNull
  public final TextView gwpInfoSeeFullDescription;

  @NonNull
  public final MaterialCardView gwpInfoThumbnailGivenAway;

  @NonNull
  public final GiftWithPurchaseThumbnailLayout gwpInfoThumbnailLayout;

  @NonNull
  public final TextView gwpInfoTime;

  @NonNull
  public final TextView gwpInfoTitle;

  /**
   * The three Barrier fields only position sibling views inside the ConstraintLayout and draw
   * nothing, yet bind treats them as required: if any one is absent, bind throws.
   */
  @NonNull
  public final Barrier ruleBarrierEnd;

  @NonNull
  public final Barrier thumbnailBarrierBottom;

  @NonNull
  public final Barrier timeBarrierBottom;

  private ShpItemPromotionGwpHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gwpInfoDescription, @NonNull TextView gwpInfoRule,
      @NonNull TextView gwpInfoSeeFullDescription,
      @NonNull MaterialCardView gwpInfoThumbnailGivenAway,
      @NonNull GiftWithPurchaseThumbnailLayout gwpInfoThumbnailLayout,
      @NonNull TextView gwpInfoTime, @NonNull TextView gwpInfoTitle,
      @NonNull Barrier ruleBarrierEnd, @NonNull Barrier thumbnailBarrierBottom,
      @NonNull Barrier timeBarrierBottom) {
    this.rootView = rootView;
    this.gwpInfoDescription = gwpInfoDescription;
    this.gwpInfoRule = gwpInfoRule;
    this.gwpInfoSeeFullDescription = gwpInfoSeeFullDescription;
    this.gwpInfoThumbnailGivenAway = gwpInfoThumbnailGivenAway;
    this.gwpInfoThumbnailLayout = gwpInfoThumbnailLayout;
    this.gwpInfoTime = gwpInfoTime;
    this.gwpInfoTitle = gwpInfoTitle;
    this.ruleBarrierEnd = ruleBarrierEnd;
    this.thumbnailBarrierBottom = thumbnailBarrierBottom;
    this.timeBarrierBottom = timeBarrierBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionGwpHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams for, so the root's
    // layout_ attributes from the XML are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionGwpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root rather than the parent;
    // parent is still passed so the root gets LayoutParams of the parent's type. If attachToParent
    // is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.shp_item_promotion_gwp_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionGwpHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Children are checked in this fixed order and the first missing one is reported. For
      // example, if both gwp_info_rule and gwp_info_time are absent, gwp_info_description is
      // found, the second lookup breaks out, and id still holds gwp_info_rule.
      id = R.id.gwp_info_description;
      TextView gwpInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoDescription == null) {
        break missingId;
      }

      id = R.id.gwp_info_rule;
      TextView gwpInfoRule = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoRule == null) {
        break missingId;
      }

      id = R.id.gwp_info_see_full_description;
      TextView gwpInfoSeeFullDescription = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoSeeFullDescription == null) {
        break missingId;
      }

      id = R.id.gwp_info_thumbnail_given_away;
      MaterialCardView gwpInfoThumbnailGivenAway = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoThumbnailGivenAway == null) {
        break missingId;
      }

      id = R.id.gwp_info_thumbnail_layout;
      GiftWithPurchaseThumbnailLayout gwpInfoThumbnailLayout = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoThumbnailLayout == null) {
        break missingId;
      }

      id = R.id.gwp_info_time;
      TextView gwpInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoTime == null) {
        break missingId;
      }

      id = R.id.gwp_info_title;
      TextView gwpInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (gwpInfoTitle == null) {
        break missingId;
      }

      id = R.id.rule_barrier_end;
      Barrier ruleBarrierEnd = ViewBindings.findChildViewById(rootView, id);
      if (ruleBarrierEnd == null) {
        break missingId;
      }

      id = R.id.thumbnail_barrier_bottom;
      Barrier thumbnailBarrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailBarrierBottom == null) {
        break missingId;
      }

      id = R.id.time_barrier_bottom;
      Barrier timeBarrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (timeBarrierBottom == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast still throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ShpItemPromotionGwpHeaderBinding((ConstraintLayout) rootView, gwpInfoDescription,
          gwpInfoRule, gwpInfoSeeFullDescription, gwpInfoThumbnailGivenAway,
          gwpInfoThumbnailLayout, gwpInfoTime, gwpInfoTitle, ruleBarrierEnd,
          thumbnailBarrierBottom, timeBarrierBottom);
    }
    // Runs only after a break, since a full match returns inside the block; getResourceName turns
    // the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
