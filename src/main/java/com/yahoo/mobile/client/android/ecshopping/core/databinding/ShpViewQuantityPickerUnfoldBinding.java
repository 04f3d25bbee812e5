/*
 * Binds a quantity picker whose views are inflated straight into a caller-supplied parent rather
 * than under a root of their own. inflate attaches the layout's children to the parent, and bind
 * then finds them there, so the parent serves as the binding's root. A missing child ends binding
 * with a NullPointerException naming that child's resource.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

/**
 * Holds the parent plus the decrease button, increase button and value text found inside it; only
 * bind creates instances.
 */
public final class ShpViewQuantityPickerUnfoldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView quantityPickerDecreaseButton;

  @NonNull
  public final AppCompatImageView quantityPickerIncreaseButton;

  @NonNull
  public final TextView quantityPickerValue;

  private ShpViewQuantityPickerUnfoldBinding(@NonNull View rootView,
      @NonNull AppCompatImageView quantityPickerDecreaseButton,
      @NonNull AppCompatImageView quantityPickerIncreaseButton,
      @NonNull TextView quantityPickerValue) {
    this.rootView = rootView;
    this.quantityPickerDecreaseButton = quantityPickerDecreaseButton;
    this.quantityPickerIncreaseButton = quantityPickerIncreaseButton;
    this.quantityPickerValue = quantityPickerValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpViewQuantityPickerUnfoldBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are looked up in field order. The first one not found breaks out with id still set
    // to it, so the message names that view: quantity_picker_increase_button when only the
    // decrease button exists.
    missingId: {
      id = R.id.quantity_picker_decrease_button;
      AppCompatImageView quantityPickerDecreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (quantityPickerDecreaseButton == null) {
        break missingId;
      }

      id = R.id.quantity_picker_increase_button;
      AppCompatImageView quantityPickerIncreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (quantityPickerIncreaseButton == null) {
        break missingId;
      }

      id = R.id.quantity_picker_value;
      TextView quantityPickerValue = ViewBindings.findChildViewById(rootView, id);
      if (quantityPickerValue == null) {
        break missingId;
      }

      return new ShpViewQuantityPickerUnfoldBinding(rootView, quantityPickerDecreaseButton,
          quantityPickerIncreaseButton, quantityPickerValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShpViewQuantityPickerUnfoldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this inflate call attaches the children to it, which is why bind
    // searches parent itself.
    inflater.inflate(R.layout.shp_view_quantity_picker_unfold, parent);
    return bind(parent);
  }
}
