/*
 * Binds the ratable product item layout, a FrameLayout root, to five child views and one nested
 * binding for an included product info block. inflate creates the tree from the layout resource
 * and passes its root to bind; bind can also be called on an existing root. bind checks each id in
 * order and, for the included block, hands the found view to StoRatableProductInfoBinding.bind, so
 * the nested fields come from that binding and not from lookups here. The first absent id stops
 * binding with a NullPointerException that names it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

public final class StoItemRatableProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView overTime;

  @NonNull
  public final CardView ratableCardContainer;

  @NonNull
  public final TextView ratableItemContinueEditTextview;

  @NonNull
  public final FrameLayout ratableItemFunctionButtonsContainer;

  /**
   * Holds a binding object for the included layout, not a view; its own fields reach the views
   * inside it.
   */
  @NonNull
  public final StoRatableProductInfoBinding ratableProductInfo;

  @NonNull
  public final StoReviewStarsView ratingStars;

  private StoItemRatableProductBinding(@NonNull FrameLayout rootView, @NonNull TextView overTime,
      @NonNull CardView ratableCardContainer,
      @NonNull TextView ratableItemContinueEditTextview,
      @NonNull FrameLayout ratableItemFunctionButtonsContainer,
      @NonNull StoRatableProductInfoBinding ratableProductInfo,
      @NonNull StoReviewStarsView ratingStars) {
    this.rootView = rootView;
    this.overTime = overTime;
    this.ratableCardContainer = ratableCardContainer;
    this.ratableItemContinueEditTextview = ratableItemContinueEditTextview;
    this.ratableItemFunctionButtonsContainer = ratableItemFunctionButtonsContainer;
    this.ratableProductInfo = ratableProductInfo;
    this.ratingStars = ratingStars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemRatableProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemRatableProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root stays the item view, then it is added by hand; attachToParent
    // true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.sto_item_ratable_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static StoItemRatableProductBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it naming the missing view; e.g. if
    // over_time is found but ratable_card_container is not, the block exits with that id.
    missingId: {
      id = R.id.over_time;
      TextView overTime = ViewBindings.findChildViewById(rootView, id);
      if (overTime == null) {
        break missingId;
      }

      id = R.id.ratable_card_container;
      CardView ratableCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratableCardContainer == null) {
        break missingId;
      }

      id = R.id.ratable_item_continue_edit_textview;
      TextView ratableItemContinueEditTextview = ViewBindings.findChildViewById(rootView, id);
      if (ratableItemContinueEditTextview == null) {
        break missingId;
      }

      id = R.id.ratable_item_function_buttons_container;
      FrameLayout ratableItemFunctionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratableItemFunctionButtonsContainer == null) {
        break missingId;
      }

      id = R.id.ratable_product_info;
      // Found as a plain View because only its presence is checked here; its typed children are
      // resolved on the next step.
      View ratableProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratableProductInfo == null) {
        break missingId;
      }
      // If this nested bind throws, the exception comes from that binding, before id moves on to
      // rating_stars.
      StoRatableProductInfoBinding binding_ratableProductInfo = StoRatableProductInfoBinding.bind(ratableProductInfo);

      id = R.id.rating_stars;
      StoReviewStarsView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout.
      return new StoItemRatableProductBinding((FrameLayout) rootView, overTime, ratableCardContainer,
          ratableItemContinueEditTextview, ratableItemFunctionButtonsContainer,
          binding_ratableProductInfo, ratingStars);
    }
    // getResourceName turns the saved int id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
