/*
 * Binds the spec chooser button layout. That layout is inflated straight into a caller's parent,
 * so the parent becomes the root and the RadioButton is found beneath it. If the RadioButton is
 * missing, bind throws a NullPointerException that names its id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucProductSpecChooserBlockButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioButton aucProductItemSpecItemSelections;

  private AucProductSpecChooserBlockButtonBinding(@NonNull View rootView,
      @NonNull RadioButton aucProductItemSpecItemSelections) {
    this.rootView = rootView;
    this.aucProductItemSpecItemSelections = aucProductItemSpecItemSelections;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucProductSpecChooserBlockButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate below attaches the content to parent and returns no separate root,
    // so a parent is required. A null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.auc_product_spec_chooser_block_button, parent);
    // bind receives parent rather than a freshly inflated view, so getRoot later returns this same
    // parent.
    return bind(parent);
  }

  @NonNull
  public static AucProductSpecChooserBlockButtonBinding bind(@NonNull View rootView) {
    // The lookup searches beneath the given view, so after inflation the RadioButton must sit
    // below parent for this binding to succeed.
    int id = R.id.auc_product_item_spec_item_selections;
    RadioButton aucProductItemSpecItemSelections = ViewBindings.findChildViewById(rootView, id);
    if (aucProductItemSpecItemSelections == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new AucProductSpecChooserBlockButtonBinding(rootView, aucProductItemSpecItemSelections);
  }
}
