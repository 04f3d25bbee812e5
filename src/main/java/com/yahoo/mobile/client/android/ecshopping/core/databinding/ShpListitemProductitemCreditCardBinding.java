/*
 * Binds the shp_listitem_productitem_credit_card layout, rooted in a MaterialCardView, to typed
 * fields for four required child views. Both inflate overloads end in bind. bind checks each child
 * in turn and either builds the binding from the complete set or throws, naming the first missing
 * id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView;

public final class ShpListitemProductitemCreditCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView bankDescription;

  @NonNull
  public final URLImageView bankLogo;

  @NonNull
  public final TextView bankName;

  @NonNull
  public final View divider;

  /**
   * Only bind calls this, after every view has been found, so no field is ever null.
   */
  private ShpListitemProductitemCreditCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView bankDescription, @NonNull URLImageView bankLogo, @NonNull TextView bankName,
      @NonNull View divider) {
    this.rootView = rootView;
    this.bankDescription = bankDescription;
    this.bankLogo = bankLogo;
    this.bankName = bankName;
    this.divider = divider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemCreditCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before each lookup so that after a break it holds the id that failed. If
    // bank_name is missing, bank_description and bank_logo were already found and divider is
    // skipped.
    missingId: {
      id = R.id.bank_description;
      TextView bankDescription = ViewBindings.findChildViewById(rootView, id);
      if (bankDescription == null) {
        break missingId;
      }

      id = R.id.bank_logo;
      URLImageView bankLogo = ViewBindings.findChildViewById(rootView, id);
      if (bankLogo == null) {
        break missingId;
      }

      id = R.id.bank_name;
      TextView bankName = ViewBindings.findChildViewById(rootView, id);
      if (bankName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Fails with ClassCastException when the layout root is not a MaterialCardView.
      return new ShpListitemProductitemCreditCardBinding((MaterialCardView) rootView,
          bankDescription, bankLogo, bankName, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpListitemProductitemCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the return value as the layout root. parent, if given, only
    // supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_credit_card, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
