/*
 * Binds the spec chooser view layout, which is inflated directly into a parent the caller
 * supplies, so the binding's root is that parent. bind requires thirteen children: product preview
 * views (image, mask, title, price, price hint, stock), gift views, a shipping hint, a divider,
 * and a TabLayout with a ViewPager. Lookups run in field order and stop at the first missing ID,
 * which the thrown NullPointerException names. All references are final and set once in the
 * private constructor.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpSpecChooserViewBinding implements ViewBinding {
  /**
   * Whatever view bind received. When built through inflate, this is the parent.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View because bind takes it without a cast, so any view type with this ID is
   * accepted.
   */
  @NonNull
  public final View divider;

  /**
   * ShpRecyclerView is this project's own type, so the layout must declare gift_preview as exactly
   * that class or a subclass of it.
   */
  @NonNull
  public final ShpRecyclerView giftPreview;

  @NonNull
  public final TextView giftTag;

  @NonNull
  public final TextView productAvailableStock;

  @NonNull
  public final ECSuperImageView productImage;

  @NonNull
  public final TextView productImageMask;

  @NonNull
  public final ConstraintLayout productPreview;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productPriceHint;

  @NonNull
  public final TextView productTitle;

  @NonNull
  public final TextView shippingHint;

  /**
   * The TabLayout and ViewPager are exposed as separate fields. Any link between them is up to the
   * caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so the only way to build an instance is through bind, where every argument has
   * already been checked for null.
   */
  private ShpSpecChooserViewBinding(@NonNull View rootView, @NonNull View divider,
      @NonNull ShpRecyclerView giftPreview, @NonNull TextView giftTag,
      @NonNull TextView productAvailableStock, @NonNull ECSuperImageView productImage,
      @NonNull TextView productImageMask, @NonNull ConstraintLayout productPreview,
      @NonNull TextView productPrice, @NonNull TextView productPriceHint,
      @NonNull TextView productTitle, @NonNull TextView shippingHint, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.divider = divider;
    this.giftPreview = giftPreview;
    this.giftTag = giftTag;
    this.productAvailableStock = productAvailableStock;
    this.productImage = productImage;
    this.productImageMask = productImageMask;
    this.productPreview = productPreview;
    this.productPrice = productPrice;
    this.productPriceHint = productPriceHint;
    this.productTitle = productTitle;
    this.shippingHint = shippingHint;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpSpecChooserViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the name "parent", because this layout has no standalone root and the
    // inflated views must go somewhere.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the views to parent. Its return
    // value, parent itself, is not needed.
    inflater.inflate(R.layout.shp_spec_chooser_view, parent);
    // bind searches all of parent's descendants, including any views parent already held, not only
    // the ones just added.
    return bind(parent);
  }

  @NonNull
  public static ShpSpecChooserViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Thirteen lookups run in field order. id is reassigned before each one, so a break leaves it
    // at the first failing ID.
    missingId: {
      id = R.id.divider;
      // No cast here, so a view of any type with ID divider passes this check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.gift_preview;
      ShpRecyclerView giftPreview = (ShpRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (giftPreview == null) {
        break missingId;
      }

      id = R.id.gift_tag;
      TextView giftTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (giftTag == null) {
        break missingId;
      }

      id = R.id.product_available_stock;
      TextView productAvailableStock = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productAvailableStock == null) {
        break missingId;
      }

      id = R.id.product_image;
      ECSuperImageView productImage = (ECSuperImageView) ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_image_mask;
      TextView productImageMask = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productImageMask == null) {
        break missingId;
      }

      id = R.id.product_preview;
      // Casts to ConstraintLayout; a different container type with this ID raises
      // ClassCastException rather than the missing-ID error.
      ConstraintLayout productPreview = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (productPreview == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_price_hint;
      TextView productPriceHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productPriceHint == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      id = R.id.shipping_hint;
      TextView shippingHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shippingHint == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned views. rootView is passed as is, with no
      // cast, matching the View type of the root field.
      return new ShpSpecChooserViewBinding(rootView, divider, giftPreview, giftTag,
          productAvailableStock, productImage, productImageMask, productPreview, productPrice,
          productPriceHint, productTitle, shippingHint, tabLayout, viewPager);
    }
    // For example, a layout lacking view_pager passes the first twelve lookups and fails here with
    // a message ending in id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
