/*
 * Binds the shp_product_spec_chooser_action_buttons layout, a LinearLayout root holding negative
 * and positive MaterialButtons, to typed fields. inflate builds the tree and passes it to bind.
 * bind takes the container from the root itself and looks up only the two buttons, throwing with
 * the first missing button's name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpProductSpecChooserActionButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout as rootView, since bind uses the root for both; getRoot and
   * this field return one object.
   */
  @NonNull
  public final LinearLayout productSpecChooserActionButtonsContainer;

  @NonNull
  public final MaterialButton productSpecChooserNegativeButton;

  @NonNull
  public final MaterialButton productSpecChooserPositiveButton;

  private ShpProductSpecChooserActionButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productSpecChooserActionButtonsContainer,
      @NonNull MaterialButton productSpecChooserNegativeButton,
      @NonNull MaterialButton productSpecChooserPositiveButton) {
    this.rootView = rootView;
    this.productSpecChooserActionButtonsContainer = productSpecChooserActionButtonsContainer;
    this.productSpecChooserNegativeButton = productSpecChooserNegativeButton;
    this.productSpecChooserPositiveButton = productSpecChooserPositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpProductSpecChooserActionButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The container is the root, not a child, so it needs no lookup or null check. The cast runs
      // first and throws ClassCastException if the root is not a LinearLayout, before any button
      // is searched.
      LinearLayout productSpecChooserActionButtonsContainer = (LinearLayout) rootView;

      // If the negative button is missing, id stays R.id.product_spec_chooser_negative_button and
      // the positive button is never looked up.
      id = R.id.product_spec_chooser_negative_button;
      MaterialButton productSpecChooserNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (productSpecChooserNegativeButton == null) {
        break missingId;
      }

      id = R.id.product_spec_chooser_positive_button;
      MaterialButton productSpecChooserPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (productSpecChooserPositiveButton == null) {
        break missingId;
      }

      return new ShpProductSpecChooserActionButtonsBinding((LinearLayout) rootView,
          productSpecChooserActionButtonsContainer, productSpecChooserNegativeButton,
          productSpecChooserPositiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpProductSpecChooserActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpProductSpecChooserActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root itself.
    View root = inflater.inflate(R.layout.shp_product_spec_chooser_action_buttons, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
