/*
 * Binds the single cross-promotion card: inflate builds the tree, and bind finds the action text,
 * activity time text, image, Tag and title by id under a CardView root and wraps them. The five
 * lookups run in a fixed order and end at the first null; the id of that view is then turned into
 * its resource name for the exception message. No lookup is retried and nothing is cached between
 * calls, so each bind returns a new holder.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.Tag;

public final class StoItemProductCrossPromotionSingleBinding implements ViewBinding {
  /**
   * Root typed as CardView; the cast in bind throws ClassCastException if the layout root is
   * another type, but only after all five children are found.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView crossPromotionAction;

  @NonNull
  public final TextView crossPromotionActivityTime;

  @NonNull
  public final ECSuperImageView crossPromotionImage;

  @NonNull
  public final Tag crossPromotionTag;

  @NonNull
  public final TextView crossPromotionTitle;

  private StoItemProductCrossPromotionSingleBinding(@NonNull CardView rootView,
      @NonNull TextView crossPromotionAction, @NonNull TextView crossPromotionActivityTime,
      @NonNull ECSuperImageView crossPromotionImage, @NonNull Tag crossPromotionTag,
      @NonNull TextView crossPromotionTitle) {
    this.rootView = rootView;
    this.crossPromotionAction = crossPromotionAction;
    this.crossPromotionActivityTime = crossPromotionActivityTime;
    this.crossPromotionImage = crossPromotionImage;
    this.crossPromotionTag = crossPromotionTag;
    this.crossPromotionTitle = crossPromotionTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductCrossPromotionSingleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductCrossPromotionSingleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and a true flag adds the
    // root to parent, which then must not be null.
    View root = inflater.inflate(R.layout.sto_item_product_cross_promotion_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductCrossPromotionSingleBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.cross_promotion_action;
      // Example: if cross_promotion_action is absent, the block breaks at once with id still set
      // to it, so no later lookup runs and the message names cross_promotion_action.
      TextView crossPromotionAction = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionAction == null) {
        break missingId;
      }

      id = R.id.cross_promotion_activity_time;
      TextView crossPromotionActivityTime = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionActivityTime == null) {
        break missingId;
      }

      id = R.id.cross_promotion_image;
      ECSuperImageView crossPromotionImage = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionImage == null) {
        break missingId;
      }

      id = R.id.cross_promotion_tag;
      Tag crossPromotionTag = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionTag == null) {
        break missingId;
      }

      id = R.id.cross_promotion_title;
      TextView crossPromotionTitle = ViewBindings.findChildViewById(rootView, id);
      if (crossPromotionTitle == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what lets every field carry
      // @NonNull.
      return new StoItemProductCrossPromotionSingleBinding((CardView) rootView,
          crossPromotionAction, crossPromotionActivityTime, crossPromotionImage, crossPromotionTag,
          crossPromotionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
