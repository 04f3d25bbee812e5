/*
 * Binds a card that combines a banner image inside a frame, a title, an action row holding a
 * promotion button, and a horizontal product layout. bind resolves six child views by id in a
 * fixed order. It builds the binding only when all six are found; otherwise it throws a
 * NullPointerException naming the first missing id. Both inflate overloads create
 * R.layout.sto_item_ds_promote_banner and then pass the new view to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECItemsHorizontalLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class StoItemDsPromoteBannerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ECSuperImageView bannerImageView;

  @NonNull
  public final MaterialButton openPromotionButton;

  @NonNull
  public final ECItemsHorizontalLayout promoteBannerProductLayout;

  @NonNull
  public final TextView promoteBannerTitle;

  private StoItemDsPromoteBannerBinding(@NonNull CardView rootView,
      @NonNull LinearLayout actionContainer, @NonNull FrameLayout bannerContainer,
      @NonNull ECSuperImageView bannerImageView, @NonNull MaterialButton openPromotionButton,
      @NonNull ECItemsHorizontalLayout promoteBannerProductLayout,
      @NonNull TextView promoteBannerTitle) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.bannerContainer = bannerContainer;
    this.bannerImageView = bannerImageView;
    this.openPromotionButton = openPromotionButton;
    this.promoteBannerProductLayout = promoteBannerProductLayout;
    this.promoteBannerTitle = promoteBannerTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemDsPromoteBannerBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so that, after a break out of the labelled block, it still
    // holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.banner_image_view;
      ECSuperImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.open_promotion_button;
      MaterialButton openPromotionButton = ViewBindings.findChildViewById(rootView, id);
      if (openPromotionButton == null) {
        break missingId;
      }

      id = R.id.promote_banner_product_layout;
      // findChildViewById returns a generic type that is cast at this assignment. A view with this
      // id but of another class therefore throws ClassCastException here, rather than producing
      // the missing-id error.
      ECItemsHorizontalLayout promoteBannerProductLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoteBannerProductLayout == null) {
        break missingId;
      }

      id = R.id.promote_banner_title;
      TextView promoteBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (promoteBannerTitle == null) {
        break missingId;
      }

      // The root is cast to CardView only after all six lookups succeed, so a missing child is
      // reported before a wrong root type would be.
      return new StoItemDsPromoteBannerBinding((CardView) rootView, actionContainer, bannerContainer,
          bannerImageView, openPromotionButton, promoteBannerProductLayout, promoteBannerTitle);
    }
    // Reached only via break. For example, if banner_image_view is absent, actionContainer and
    // bannerContainer were already found, id equals R.id.banner_image_view, and getResourceName
    // turns it into the package:type/name string appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoItemDsPromoteBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemDsPromoteBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, while parent still shapes its layout
    // params. addView attaches it at most once. attachToParent true with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.sto_item_ds_promote_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
