/*
 * Binds the payment section layout: six icon images, an icon container, an indicator image and a
 * title label, plus the root used as the outer container. inflate builds the tree from
 * R.layout.auc_fragment_mainpost_sub_view_group_payment and hands the root to bind. bind looks up
 * each child by id in a fixed order and creates the binding only when all nine are found. The
 * first absent child stops the lookup and is reported by resource name in a NullPointerException,
 * so later ids are never checked.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupPaymentBinding implements ViewBinding {
  /**
   * The same object as productPaymentContainer; bind passes the one cast root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each icon is found by its own id under the root, not through productPaymentIconContainer.
   */
  @NonNull
  public final ImageView iconCash;

  @NonNull
  public final ImageView iconCreditCard;

  @NonNull
  public final ImageView iconFami;

  @NonNull
  public final ImageView iconHilife;

  @NonNull
  public final ImageView iconPost;

  @NonNull
  public final ImageView iconSeven;

  @NonNull
  public final LinearLayout productPaymentContainer;

  @NonNull
  public final LinearLayout productPaymentIconContainer;

  @NonNull
  public final ImageView productPaymentIndicator;

  @NonNull
  public final AsteriskLabelTextView tvPaymentTitle;

  /**
   * Only bind calls this, after all nine lookups have succeeded, so every field is non-null.
   */
  private AucFragmentMainpostSubViewGroupPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconCash, @NonNull ImageView iconCreditCard, @NonNull ImageView iconFami,
      @NonNull ImageView iconHilife, @NonNull ImageView iconPost, @NonNull ImageView iconSeven,
      @NonNull LinearLayout productPaymentContainer,
      @NonNull LinearLayout productPaymentIconContainer,
      @NonNull ImageView productPaymentIndicator, @NonNull AsteriskLabelTextView tvPaymentTitle) {
    this.rootView = rootView;
    this.iconCash = iconCash;
    this.iconCreditCard = iconCreditCard;
    this.iconFami = iconFami;
    this.iconHilife = iconHilife;
    this.iconPost = iconPost;
    this.iconSeven = iconSeven;
    this.productPaymentContainer = productPaymentContainer;
    this.productPaymentIconContainer = productPaymentIconContainer;
    this.productPaymentIndicator = productPaymentIndicator;
    this.tvPaymentTitle = tvPaymentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPaymentBinding bind(@NonNull View rootView) {
    // Look up each required child; leave the block on the first missing one.
    int id;
    missingId: {
      // Icons are checked first, icon_cash through icon_seven in the order below; if both
      // icon_fami and icon_post are absent, the break comes at icon_fami and only that name is
      // reported.
      id = R.id.icon_cash;
      ImageView iconCash = ViewBindings.findChildViewById(rootView, id);
      if (iconCash == null) {
        break missingId;
      }

      id = R.id.icon_credit_card;
      ImageView iconCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCreditCard == null) {
        break missingId;
      }

      id = R.id.icon_fami;
      ImageView iconFami = ViewBindings.findChildViewById(rootView, id);
      if (iconFami == null) {
        break missingId;
      }

      id = R.id.icon_hilife;
      ImageView iconHilife = ViewBindings.findChildViewById(rootView, id);
      if (iconHilife == null) {
        break missingId;
      }

      id = R.id.icon_post;
      ImageView iconPost = ViewBindings.findChildViewById(rootView, id);
      if (iconPost == null) {
        break missingId;
      }

      id = R.id.icon_seven;
      ImageView iconSeven = ViewBindings.findChildViewById(rootView, id);
      if (iconSeven == null) {
        break missingId;
      }

      // The outer container is the root itself, so it needs no lookup; this cast comes after the
      // icon lookups, so a non-LinearLayout root with a missing icon reports the icon rather than
      // a ClassCastException.
      LinearLayout productPaymentContainer = (LinearLayout) rootView;

      // The icon container, unlike the outer one, is a real child and must be found by id.
      id = R.id.product_payment_icon_container;
      LinearLayout productPaymentIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (productPaymentIconContainer == null) {
        break missingId;
      }

      id = R.id.product_payment_indicator;
      ImageView productPaymentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productPaymentIndicator == null) {
        break missingId;
      }

      id = R.id.tv_payment_title;
      AsteriskLabelTextView tvPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupPaymentBinding((LinearLayout) rootView, iconCash,
          iconCreditCard, iconFami, iconHilife, iconPost, iconSeven, productPaymentContainer,
          productPaymentIconContainer, productPaymentIndicator, tvPaymentTitle);
    }
    // id holds the last id assigned before the break, so the message names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPaymentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupPaymentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, with parent only shaping the layout params, then adds the root by hand if
    // asked; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
