/*
 * Binds the promotion grid item layout, whose root is a ConstraintLayout, to four typed child
 * views held in final fields. Callers either use inflate, which creates the view tree from the
 * layout resource and passes its root to bind, or call bind on a root they already hold. bind
 * looks up each child by id in a fixed order and stops at the first one that is absent, so any
 * instance it returns has every field set. An instance holds only these view references and stays
 * tied to the one view tree it was built from.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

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

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemPromotionGridItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout promotionCardAction;

  @NonNull
  public final ImageView promotionCardActionImg;

  @NonNull
  public final TextView promotionCardActionTxt;

  @NonNull
  public final ECSuperImageView promotionCardProductImg;

  private StoItemPromotionGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout promotionCardAction, @NonNull ImageView promotionCardActionImg,
      @NonNull TextView promotionCardActionTxt, @NonNull ECSuperImageView promotionCardProductImg) {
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
  public static StoItemPromotionGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent inflates the layout without parent layout params and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemPromotionGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards makes the return value the
    // item root rather than the parent, while parent still supplies layout params; attachToParent
    // true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.sto_item_promotion_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static StoItemPromotionGridItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break leaves id naming the first missing view;
    // e.g. if promotion_card_action_img is absent, the block exits with that id and the two later
    // lookups never run.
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

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new StoItemPromotionGridItemBinding((ConstraintLayout) rootView, promotionCardAction,
          promotionCardActionImg, promotionCardActionTxt, promotionCardProductImg);
    }
    // A local String may share the label's name because Java keeps labels in a separate namespace;
    // getResourceName turns the int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
