/*
 * Wraps the section layout for new arrivals from favourite sellers. It holds a card, a view-all
 * text, the root as a container, and five included item layouts, each wrapped in its own nested
 * binding. bind finds each included layout's root by id and hands it straight to that layout's own
 * bind, so one pass resolves the section and its item layouts and exposes them as nested bindings.
 * Either the inflate overloads or a direct bind call start that pass. A direct child missing from
 * this layout stops it with a NullPointerException that names the child's id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageNewArrivalsFromFavoriteSellersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Same object as rootView, cast once in bind.
   */
  @NonNull
  public final LinearLayout newArrivalsContainer;

  /**
   * Holds the nested binding built from the view found under new_arrivals_double_items_container,
   * not that view itself.
   */
  @NonNull
  public final AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding newArrivalsDoubleItemsContainer;

  @NonNull
  public final AucLandingPageNewArrivalItemFromFavoriteSellersQuadrupleBinding newArrivalsQuadrupleItemContainer;

  @NonNull
  public final AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding newArrivalsQuintupleItemContainer;

  /**
   * Built by the single-item binding's bind, so its image field and container come from the
   * included view found under new_arrivals_single_item_container.
   */
  @NonNull
  public final AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding newArrivalsSingleItemContainer;

  @NonNull
  public final AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding newArrivalsTripleItemContainer;

  @NonNull
  public final TextView tvViewAll;

  private AucLandingPageNewArrivalsFromFavoriteSellersBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardView, @NonNull LinearLayout newArrivalsContainer,
      @NonNull AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding newArrivalsDoubleItemsContainer,
      @NonNull AucLandingPageNewArrivalItemFromFavoriteSellersQuadrupleBinding newArrivalsQuadrupleItemContainer,
      @NonNull AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding newArrivalsQuintupleItemContainer,
      @NonNull AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding newArrivalsSingleItemContainer,
      @NonNull AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding newArrivalsTripleItemContainer,
      @NonNull TextView tvViewAll) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.newArrivalsContainer = newArrivalsContainer;
    this.newArrivalsDoubleItemsContainer = newArrivalsDoubleItemsContainer;
    this.newArrivalsQuadrupleItemContainer = newArrivalsQuadrupleItemContainer;
    this.newArrivalsQuintupleItemContainer = newArrivalsQuintupleItemContainer;
    this.newArrivalsSingleItemContainer = newArrivalsSingleItemContainer;
    this.newArrivalsTripleItemContainer = newArrivalsTripleItemContainer;
    this.tvViewAll = tvViewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageNewArrivalsFromFavoriteSellersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added only when asked, so a null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.auc_landing_page_new_arrivals_from_favorite_sellers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageNewArrivalsFromFavoriteSellersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.card_view;
      // findChildViewById searches below the root, so a card_view id placed on the root itself
      // would not be found.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The container is the root cast to LinearLayout, so it needs no lookup and cannot be
      // missing.
      LinearLayout newArrivalsContainer = (LinearLayout) rootView;

      id = R.id.new_arrivals_double_items_container;
      // The included layout's root is found as a plain View and only null-checked here. The nested
      // bind on the next line resolves that layout's own children.
      View newArrivalsDoubleItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newArrivalsDoubleItemsContainer == null) {
        break missingId;
      }
      // Each nested bind runs right after its lookup, so an error inside an earlier included
      // layout surfaces before later outer ids are checked.
      AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding binding_newArrivalsDoubleItemsContainer = AucLandingPageNewArrivalItemFromFavoriteSellersDoubleBinding.bind(newArrivalsDoubleItemsContainer);

      id = R.id.new_arrivals_quadruple_item_container;
      View newArrivalsQuadrupleItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (newArrivalsQuadrupleItemContainer == null) {
        break missingId;
      }
      AucLandingPageNewArrivalItemFromFavoriteSellersQuadrupleBinding binding_newArrivalsQuadrupleItemContainer = AucLandingPageNewArrivalItemFromFavoriteSellersQuadrupleBinding.bind(newArrivalsQuadrupleItemContainer);

      id = R.id.new_arrivals_quintuple_item_container;
      View newArrivalsQuintupleItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (newArrivalsQuintupleItemContainer == null) {
        break missingId;
      }
      AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding binding_newArrivalsQuintupleItemContainer = AucLandingPageNewArrivalItemFromFavoriteSellersQuintupleBinding.bind(newArrivalsQuintupleItemContainer);

      id = R.id.new_arrivals_single_item_container;
      View newArrivalsSingleItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (newArrivalsSingleItemContainer == null) {
        break missingId;
      }
      // If the included single-item layout lacks its image, the exception comes from this nested
      // bind and names image, not new_arrivals_single_item_container.
      AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding binding_newArrivalsSingleItemContainer = AucLandingPageNewArrivalItemFromFavoriteSellersSingleBinding.bind(newArrivalsSingleItemContainer);

      id = R.id.new_arrivals_triple_item_container;
      View newArrivalsTripleItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (newArrivalsTripleItemContainer == null) {
        break missingId;
      }
      // The triple binding checks five children of its own, so a miss there reports that child's
      // id, for example guideline_vertical.
      AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding binding_newArrivalsTripleItemContainer = AucLandingPageNewArrivalItemFromFavoriteSellersTripleBinding.bind(newArrivalsTripleItemContainer);

      id = R.id.tv_view_all;
      // The view-all text is checked last. With every included layout bound but tv_view_all
      // absent, id holds R.id.tv_view_all when the break runs.
      TextView tvViewAll = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAll == null) {
        break missingId;
      }

      return new AucLandingPageNewArrivalsFromFavoriteSellersBinding((LinearLayout) rootView,
          cardView, newArrivalsContainer, binding_newArrivalsDoubleItemsContainer,
          binding_newArrivalsQuadrupleItemContainer, binding_newArrivalsQuintupleItemContainer,
          binding_newArrivalsSingleItemContainer, binding_newArrivalsTripleItemContainer,
          tvViewAll);
    }
    // id still names the outer lookup that failed. Failures inside nested binds throw from those
    // binds and never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
