/*
 * Binds a grid cell layout rooted at a ConstraintLayout to a LinearLayout, an ImageView, a
 * TextView and an ECSuperImageView. inflate builds the view tree and passes its root to bind. bind
 * resolves the four ids in order and throws a NullPointerException naming the first one it cannot
 * find, so every field of a returned binding is non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreListitemPromotionGridItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to ConstraintLayout only after all four lookups
   * succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like the other fields, it is searched for among the root's descendants by findChildViewById,
   * with the root itself excluded, so it may sit at any depth in the layout.
   */
  @NonNull
  public final LinearLayout promotionCardAction;

  @NonNull
  public final ImageView promotionCardActionImg;

  @NonNull
  public final TextView promotionCardActionTxt;

  @NonNull
  public final ECSuperImageView promotionCardProductImg;

  private ShpEsstoreListitemPromotionGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout promotionCardAction, @NonNull ImageView promotionCardActionImg,
      @NonNull TextView promotionCardActionTxt,
      @NonNull ECSuperImageView promotionCardProductImg) {
    this.rootView = rootView;
    this.promotionCardAction = promotionCardAction;
    this.promotionCardActionImg = promotionCardActionImg;
    this.promotionCardActionTxt = promotionCardActionTxt;
    this.promotionCardProductImg = promotionCardProductImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreListitemPromotionGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so the parent supplies layout params without the view being
   * added. The addView below attaches it only when attachToParent is true.
   */
  @NonNull
  public static ShpEsstoreListitemPromotionGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shp_esstore_listitem_promotion_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreListitemPromotionGridItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the failed view. For
    // example, a missing promotion_card_action_txt stops bind before promotion_card_product_img is
    // searched.
    missingId: {
      id = R.id.promotion_card_action;
      LinearLayout promotionCardAction = ViewBindings.findChildViewById(rootView, id);
      if (promotionCardAction == null) {
        break missingId;
      }

      id = R.id.promotion_card_action_img;
      ImageView promotionCardActionImg = ViewBindings.findChildViewById(rootView, id);
      if (promotionCardActionImg == null) {
        break missingId;
      }

      id = R.id.promotion_card_action_txt;
      TextView promotionCardActionTxt = ViewBindings.findChildViewById(rootView, id);
      if (promotionCardActionTxt == null) {
        break missingId;
      }

      id = R.id.promotion_card_product_img;
      ECSuperImageView promotionCardProductImg = ViewBindings.findChildViewById(rootView, id);
      if (promotionCardProductImg == null) {
        break missingId;
      }

      // Reached only when all four views were found. A root that is not a ConstraintLayout fails
      // with a ClassCastException at this cast.
      return new ShpEsstoreListitemPromotionGridItemBinding((ConstraintLayout) rootView,
          promotionCardAction, promotionCardActionImg, promotionCardActionTxt,
          promotionCardProductImg);
    }
    // Resolves the failed int id to its resource name so the exception message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
