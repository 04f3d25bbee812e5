/*
 * Binds the auc_item_page_escrow_panel layout, a ConstraintLayout root holding two ImageViews and
 * two TextViews. inflate inflates the layout, optionally adds it to parent and passes it to bind.
 * bind resolves each child by ID in a fixed order and builds the binding through the private
 * constructor. A missing child makes bind throw rather than return a partial binding.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageEscrowPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEscrowArrowIndicator;

  /**
   * References the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout productEscrowCl;

  @NonNull
  public final ImageView productEscrowIv;

  @NonNull
  public final TextView productEscrowProtectedDescriptionTv;

  @NonNull
  public final TextView productEscrowProtectedTitleTv;

  private AucItemPageEscrowPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEscrowArrowIndicator, @NonNull ConstraintLayout productEscrowCl,
      @NonNull ImageView productEscrowIv,
      @NonNull TextView productEscrowProtectedDescriptionTv,
      @NonNull TextView productEscrowProtectedTitleTv) {
    this.rootView = rootView;
    this.ivEscrowArrowIndicator = ivEscrowArrowIndicator;
    this.productEscrowCl = productEscrowCl;
    this.productEscrowIv = productEscrowIv;
    this.productEscrowProtectedDescriptionTv = productEscrowProtectedDescriptionTv;
    this.productEscrowProtectedTitleTv = productEscrowProtectedTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageEscrowPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageEscrowPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so the inflater returns the layout root rather than parent,
    // which bind needs; parent, when given, still supplies layout parameters, and a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.auc_item_page_escrow_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageEscrowPanelBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so when a lookup returns null, break leaves the
    // labeled block with id still set and the exception after it names exactly that view. Lookups
    // stop at the first miss: if product_escrow_iv and the title are both absent, only
    // product_escrow_iv is reported.
    int id;
    missingId: {
      id = R.id.iv_escrow_arrow_indicator;
      ImageView ivEscrowArrowIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivEscrowArrowIndicator == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a missing arrow indicator is reported before a
      // wrong root type would raise ClassCastException.
      ConstraintLayout productEscrowCl = (ConstraintLayout) rootView;

      id = R.id.product_escrow_iv;
      ImageView productEscrowIv = ViewBindings.findChildViewById(rootView, id);
      if (productEscrowIv == null) {
        break missingId;
      }

      id = R.id.product_escrow_protected_description_tv;
      TextView productEscrowProtectedDescriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (productEscrowProtectedDescriptionTv == null) {
        break missingId;
      }

      id = R.id.product_escrow_protected_title_tv;
      TextView productEscrowProtectedTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (productEscrowProtectedTitleTv == null) {
        break missingId;
      }

      return new AucItemPageEscrowPanelBinding((ConstraintLayout) rootView, ivEscrowArrowIndicator,
          productEscrowCl, productEscrowIv, productEscrowProtectedDescriptionTv,
          productEscrowProtectedTitleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
