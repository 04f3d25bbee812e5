/*
 * Binds the bank promotions item layout: inflate builds the view tree and hands its root to bind,
 * which looks up four required child views by id and wraps them, with the root cast to
 * ConstraintLayout, in an immutable holder. Lookups run in a fixed order and stop at the first one
 * that returns null, so a layout lacking several of these ids reports only the earliest. The
 * holder keeps no other state, and each call to bind creates a new instance.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.BankPromotionsLayout;

public final class StoItemProductBankPromotionsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as ConstraintLayout; the cast in bind throws
   * ClassCastException if the layout root is another view type, but only after all four children
   * are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bankPromotionsLabel;

  @NonNull
  public final BankPromotionsLayout bankPromotionsView;

  @NonNull
  public final MaterialButton productitemBtBankPromotionsAll;

  @NonNull
  public final TextView productitemTvBankPromotions;

  private StoItemProductBankPromotionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView bankPromotionsLabel, @NonNull BankPromotionsLayout bankPromotionsView,
      @NonNull MaterialButton productitemBtBankPromotionsAll,
      @NonNull TextView productitemTvBankPromotions) {
    this.rootView = rootView;
    this.bankPromotionsLabel = bankPromotionsLabel;
    this.bankPromotionsView = bankPromotionsView;
    this.productitemBtBankPromotionsAll = productitemBtBankPromotionsAll;
    this.productitemTvBankPromotions = productitemTvBankPromotions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemProductBankPromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemProductBankPromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below; passing
    // parent still lets the inflater derive the root's layout params from it.
    View root = inflater.inflate(R.layout.sto_item_product_bank_promotions, parent, false);
    // A true flag needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemProductBankPromotionsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the failure message can name the missing view.
    int id;
    missingId: {
      // Example: if the label is found but bank_promotions_view is not, id holds
      // R.id.bank_promotions_view at the break, and the message below names that resource.
      id = R.id.bank_promotions_label;
      TextView bankPromotionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (bankPromotionsLabel == null) {
        break missingId;
      }

      id = R.id.bank_promotions_view;
      BankPromotionsLayout bankPromotionsView = ViewBindings.findChildViewById(rootView, id);
      if (bankPromotionsView == null) {
        break missingId;
      }

      id = R.id.productitem_bt_bank_promotions_all;
      MaterialButton productitemBtBankPromotionsAll = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtBankPromotionsAll == null) {
        break missingId;
      }

      id = R.id.productitem_tv_bank_promotions;
      TextView productitemTvBankPromotions = ViewBindings.findChildViewById(rootView, id);
      if (productitemTvBankPromotions == null) {
        break missingId;
      }

      return new StoItemProductBankPromotionsBinding((ConstraintLayout) rootView, bankPromotionsLabel, bankPromotionsView, productitemBtBankPromotionsAll, productitemTvBankPromotions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
