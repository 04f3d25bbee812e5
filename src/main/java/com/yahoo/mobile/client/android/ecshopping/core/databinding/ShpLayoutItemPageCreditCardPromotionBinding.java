/*
 * Binds the views of the shp_layout_item_page_credit_card_promotion layout to typed fields. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up the two text
 * views by id and keeps them with the root. The root also fills the container field, so both
 * fields hold the same ConstraintLayout. If a child is missing, bind throws a NullPointerException
 * naming it instead of returning a partly filled binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpLayoutItemPageCreditCardPromotionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root instead of looking this up by id.
   */
  @NonNull
  public final ConstraintLayout itemPageCreditCardPromotionContainer;

  @NonNull
  public final TextView promotionContent;

  @NonNull
  public final TextView title;

  private ShpLayoutItemPageCreditCardPromotionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemPageCreditCardPromotionContainer,
      @NonNull TextView promotionContent, @NonNull TextView title) {
    this.rootView = rootView;
    this.itemPageCreditCardPromotionContainer = itemPageCreditCardPromotionContainer;
    this.promotionContent = promotionContent;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageCreditCardPromotionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageCreditCardPromotionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is done
    // by hand below, so attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.shp_layout_item_page_credit_card_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageCreditCardPromotionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      ConstraintLayout itemPageCreditCardPromotionContainer = (ConstraintLayout) rootView;

      // id is set before each lookup so that after a break it still names the view that failed:
      // with promotion_content found and title missing, id holds R.id.title and the message names
      // title.
      id = R.id.promotion_content;
      TextView promotionContent = ViewBindings.findChildViewById(rootView, id);
      if (promotionContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ShpLayoutItemPageCreditCardPromotionBinding((ConstraintLayout) rootView,
          itemPageCreditCardPromotionContainer, promotionContent, title);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
