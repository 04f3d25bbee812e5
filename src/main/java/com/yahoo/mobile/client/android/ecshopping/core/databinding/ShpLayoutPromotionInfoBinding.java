/*
 * Gives typed access to the four views of the promotion info layout: an arrow image and three
 * texts. inflate creates the tree from the layout resource and hands the root to bind. bind looks
 * up the four ids in a fixed order beneath that root and builds the binding only if all four
 * exist. Otherwise it throws a NullPointerException that names the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Handles for shp_layout_promotion_info, the info banner of a promotion header: title, period,
 * description and the arrow that expands a long description.
 */
public final class ShpLayoutPromotionInfoBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under id promotion_info_arrow; bind looks this id up first.
   */
  @NonNull
  public final ImageView promotionInfoArrow;

  @NonNull
  public final TextView promotionInfoDescription;

  @NonNull
  public final TextView promotionInfoTime;

  @NonNull
  public final TextView promotionInfoTitle;

  private ShpLayoutPromotionInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView promotionInfoArrow, @NonNull TextView promotionInfoDescription,
      @NonNull TextView promotionInfoTime, @NonNull TextView promotionInfoTitle) {
    this.rootView = rootView;
    this.promotionInfoArrow = promotionInfoArrow;
    this.promotionInfoDescription = promotionInfoDescription;
    this.promotionInfoTime = promotionInfoTime;
    this.promotionInfoTitle = promotionInfoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A convenience form that leaves the root without a parent; a caller must add getRoot() to a
   * container itself.
   */
  @NonNull
  public static ShpLayoutPromotionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutPromotionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than parent; a given
    // parent still sets the root's layout params.
    View root = inflater.inflate(R.layout.shp_layout_promotion_info, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutPromotionInfoBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order and stop at the first missing view, whose id is reported.
    int id;
    missingId: {
      id = R.id.promotion_info_arrow;
      // findChildViewById searches only the descendants of rootView, so rootView's own id never
      // matches, and a non-ViewGroup root makes this first lookup fail.
      ImageView promotionInfoArrow = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoArrow == null) {
        break missingId;
      }

      id = R.id.promotion_info_description;
      TextView promotionInfoDescription = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoDescription == null) {
        break missingId;
      }

      id = R.id.promotion_info_time;
      TextView promotionInfoTime = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoTime == null) {
        break missingId;
      }

      id = R.id.promotion_info_title;
      TextView promotionInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionInfoTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new ShpLayoutPromotionInfoBinding((ConstraintLayout) rootView, promotionInfoArrow,
          promotionInfoDescription, promotionInfoTime, promotionInfoTitle);
    }
    // Example: if arrow and description exist but promotion_info_time does not, id still holds
    // that id at the break, and the message names promotion_info_time rather than the title that
    // was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
