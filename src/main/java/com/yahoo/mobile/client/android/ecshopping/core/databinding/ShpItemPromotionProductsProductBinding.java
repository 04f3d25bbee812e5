/*
 * Binds the shp_item_promotion_products_product layout, whose root is a CardView. It holds an
 * image pager with its indicator, name and price texts, a quantity picker and a promotion label.
 * inflate builds the view tree and passes its root to bind. bind finds ten descendant views by id
 * in a fixed order and only then constructs the binding, so a returned instance has no unresolved
 * field. The binding only holds references; filling in text, pages or picker values is left to the
 * code that uses it.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.QuantityPickerUnfold;
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager;
import com.yahoo.mobile.client.android.ecshopping.ui.StrikeoutTextView;
import com.yahoo.mobile.client.android.ecshopping.ui.viewpagerindicator.ViewPagerIndicator;

public final class ShpItemPromotionProductsProductBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout buyFreeOneImageContainer;

  @NonNull
  public final SquareViewPager buyFreeOneImagePager;

  @NonNull
  public final ViewPagerIndicator buyFreeOneImagePagerIndicator;

  @NonNull
  public final StrikeoutTextView buyFreeOneOriginalPrice;

  @NonNull
  public final TextView buyFreeOnePrice;

  @NonNull
  public final TextView buyFreeOneProductName;

  @NonNull
  public final QuantityPickerUnfold buyFreeOneQuantityPicker;

  /**
   * The two Guideline fields only mark positions for ConstraintLayout constraints and draw
   * nothing, yet bind requires them like the visible views.
   */
  @NonNull
  public final Guideline guidelineBegin;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final TextView promotionText;

  private ShpItemPromotionProductsProductBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout buyFreeOneImageContainer,
      @NonNull SquareViewPager buyFreeOneImagePager,
      @NonNull ViewPagerIndicator buyFreeOneImagePagerIndicator,
      @NonNull StrikeoutTextView buyFreeOneOriginalPrice, @NonNull TextView buyFreeOnePrice,
      @NonNull TextView buyFreeOneProductName,
      @NonNull QuantityPickerUnfold buyFreeOneQuantityPicker, @NonNull Guideline guidelineBegin,
      @NonNull Guideline guidelineEnd, @NonNull TextView promotionText) {
    this.rootView = rootView;
    this.buyFreeOneImageContainer = buyFreeOneImageContainer;
    this.buyFreeOneImagePager = buyFreeOneImagePager;
    this.buyFreeOneImagePagerIndicator = buyFreeOneImagePagerIndicator;
    this.buyFreeOneOriginalPrice = buyFreeOneOriginalPrice;
    this.buyFreeOnePrice = buyFreeOnePrice;
    this.buyFreeOneProductName = buyFreeOneProductName;
    this.buyFreeOneQuantityPicker = buyFreeOneQuantityPicker;
    this.guidelineBegin = guidelineBegin;
    this.guidelineEnd = guidelineEnd;
    this.promotionText = promotionText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpItemPromotionProductsProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams until the
    // view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpItemPromotionProductsProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root LayoutParams of the parent's type,
    // while inflate still returns the root rather than the parent.
    View root = inflater.inflate(R.layout.shp_item_promotion_products_product, parent, false);
    if (attachToParent) {
      // Attaching happens only when requested; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpItemPromotionProductsProductBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Each lookup searches only beneath rootView. For example, if buy_free_one_price is the only
      // missing view, the first four lookups succeed, the fifth breaks out, and the message names
      // buy_free_one_price.
      id = R.id.buy_free_one_image_container;
      ConstraintLayout buyFreeOneImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneImageContainer == null) {
        break missingId;
      }

      id = R.id.buy_free_one_image_pager;
      SquareViewPager buyFreeOneImagePager = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneImagePager == null) {
        break missingId;
      }

      id = R.id.buy_free_one_image_pager_indicator;
      ViewPagerIndicator buyFreeOneImagePagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneImagePagerIndicator == null) {
        break missingId;
      }

      id = R.id.buy_free_one_original_price;
      StrikeoutTextView buyFreeOneOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneOriginalPrice == null) {
        break missingId;
      }

      id = R.id.buy_free_one_price;
      TextView buyFreeOnePrice = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOnePrice == null) {
        break missingId;
      }

      id = R.id.buy_free_one_product_name;
      TextView buyFreeOneProductName = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneProductName == null) {
        break missingId;
      }

      id = R.id.buy_free_one_quantity_picker;
      QuantityPickerUnfold buyFreeOneQuantityPicker = ViewBindings.findChildViewById(rootView, id);
      if (buyFreeOneQuantityPicker == null) {
        break missingId;
      }

      id = R.id.guideline_begin;
      Guideline guidelineBegin = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBegin == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.promotion_text;
      TextView promotionText = ViewBindings.findChildViewById(rootView, id);
      if (promotionText == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded; the cast throws ClassCastException if
      // bind was given a root that is not a CardView.
      return new ShpItemPromotionProductsProductBinding((CardView) rootView,
          buyFreeOneImageContainer, buyFreeOneImagePager, buyFreeOneImagePagerIndicator,
          buyFreeOneOriginalPrice, buyFreeOnePrice, buyFreeOneProductName,
          buyFreeOneQuantityPicker, guidelineBegin, guidelineEnd, promotionText);
    }
    // getResourceName throws Resources.NotFoundException instead of returning if the id has no
    // name in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
