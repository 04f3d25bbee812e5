/*
 * Binds the store-module layout, whose ConstraintLayout root doubles as its container, to typed
 * fields for each required child. One of those children is a ComposeView, and one is wrapped in
 * its own nested binding. inflate inflates the layout and passes the root to bind, which checks
 * the children by ID in a fixed order and stops at the first missing one with an exception naming
 * it. Callers get either a binding with every field non-null or no binding at all.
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
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpLayoutItemPageStoreModuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind passes the root as both.
   */
  @NonNull
  public final ConstraintLayout itemPageStoreModuleContainer;

  @NonNull
  public final ECSuperImageView itemPageStoreModuleLogo;

  @NonNull
  public final TextView itemPageStoreModuleName;

  @NonNull
  public final ImageView itemPageStoreModuleOfficialBadge;

  @NonNull
  public final LinearLayout itemPageStoreModuleProductList;

  @NonNull
  public final ImageView itemPageStoreModuleRecommendBadge;

  @NonNull
  public final TextView itemPageStoreModuleSub;

  /**
   * A nested binding over the button's own layout, not the raw view; the button's inner views are
   * reached through this object.
   */
  @NonNull
  public final ShpListitemButtonTransparentWithBubbleBinding itemPageStoreModuleViewMoreButton;

  /**
   * A ComposeView host; bind only finds it and sets no content on it.
   */
  @NonNull
  public final ComposeView itemPageStoreModuleYahooTag;

  /**
   * Private so that only bind, after all eight lookups succeed, can build an instance.
   */
  private ShpLayoutItemPageStoreModuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemPageStoreModuleContainer,
      @NonNull ECSuperImageView itemPageStoreModuleLogo,
      @NonNull TextView itemPageStoreModuleName, @NonNull ImageView itemPageStoreModuleOfficialBadge,
      @NonNull LinearLayout itemPageStoreModuleProductList,
      @NonNull ImageView itemPageStoreModuleRecommendBadge,
      @NonNull TextView itemPageStoreModuleSub,
      @NonNull ShpListitemButtonTransparentWithBubbleBinding itemPageStoreModuleViewMoreButton,
      @NonNull ComposeView itemPageStoreModuleYahooTag) {
    this.rootView = rootView;
    this.itemPageStoreModuleContainer = itemPageStoreModuleContainer;
    this.itemPageStoreModuleLogo = itemPageStoreModuleLogo;
    this.itemPageStoreModuleName = itemPageStoreModuleName;
    this.itemPageStoreModuleOfficialBadge = itemPageStoreModuleOfficialBadge;
    this.itemPageStoreModuleProductList = itemPageStoreModuleProductList;
    this.itemPageStoreModuleRecommendBadge = itemPageStoreModuleRecommendBadge;
    this.itemPageStoreModuleSub = itemPageStoreModuleSub;
    this.itemPageStoreModuleViewMoreButton = itemPageStoreModuleViewMoreButton;
    this.itemPageStoreModuleYahooTag = itemPageStoreModuleYahooTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageStoreModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached and the inflater builds no layout params for it
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageStoreModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params; attaching is left to addView below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_layout_item_page_store_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageStoreModuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-ID error.
      ConstraintLayout itemPageStoreModuleContainer = (ConstraintLayout) rootView;

      // Lookups run in field order, each setting id first so that a break leaves id on the view
      // not found.
      id = R.id.item_page_store_module_logo;
      ECSuperImageView itemPageStoreModuleLogo = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleLogo == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_name;
      TextView itemPageStoreModuleName = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleName == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_official_badge;
      ImageView itemPageStoreModuleOfficialBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleOfficialBadge == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_product_list;
      LinearLayout itemPageStoreModuleProductList = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleProductList == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_recommend_badge;
      ImageView itemPageStoreModuleRecommendBadge = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleRecommendBadge == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_sub;
      TextView itemPageStoreModuleSub = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleSub == null) {
        break missingId;
      }

      id = R.id.item_page_store_module_view_more_button;
      View itemPageStoreModuleViewMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleViewMoreButton == null) {
        break missingId;
      }
      // The nested bind runs before the tag lookup, so a view missing inside the button layout
      // throws from there even if the tag is also absent.
      ShpListitemButtonTransparentWithBubbleBinding binding_itemPageStoreModuleViewMoreButton = ShpListitemButtonTransparentWithBubbleBinding.bind(itemPageStoreModuleViewMoreButton);

      id = R.id.item_page_store_module_yahoo_tag;
      ComposeView itemPageStoreModuleYahooTag = ViewBindings.findChildViewById(rootView, id);
      if (itemPageStoreModuleYahooTag == null) {
        break missingId;
      }

      return new ShpLayoutItemPageStoreModuleBinding((ConstraintLayout) rootView,
          itemPageStoreModuleContainer, itemPageStoreModuleLogo, itemPageStoreModuleName,
          itemPageStoreModuleOfficialBadge, itemPageStoreModuleProductList,
          itemPageStoreModuleRecommendBadge, itemPageStoreModuleSub,
          binding_itemPageStoreModuleViewMoreButton, itemPageStoreModuleYahooTag);
    }
    // For example, with every view but the recommend badge present, the break comes at that lookup
    // and the message ends with the full resource name of item_page_store_module_recommend_badge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
