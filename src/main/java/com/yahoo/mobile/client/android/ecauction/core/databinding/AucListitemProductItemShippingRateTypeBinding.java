/*
 * Holds direct references to the two text views of a list item layout whose root is a
 * LinearLayout. Callers get an instance either from inflate, which inflates the layout resource
 * and hands the new root to bind, or from bind on a view inflated elsewhere. bind checks that both
 * child views exist before building the object, so every public field is non-null once an instance
 * exists.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemProductItemShippingRateTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvListitemProductitemShippingDescription;

  @NonNull
  public final TextView tvListitemProductitemShippingTitle;

  private AucListitemProductItemShippingRateTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvListitemProductitemShippingDescription,
      @NonNull TextView tvListitemProductitemShippingTitle) {
    this.rootView = rootView;
    this.tvListitemProductitemShippingDescription = tvListitemProductitemShippingDescription;
    this.tvListitemProductitemShippingTitle = tvListitemProductitemShippingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing no parent means the inflated root gets no layout parameters from a container; use
    // the three-argument form when the future parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only shapes the root's layout
    // parameters and attaching is done by hand below. When attachToParent is true, parent must not
    // be null or addView throws.
    View root = inflater.inflate(R.layout.auc_listitem_product_item_shipping_rate_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemProductItemShippingRateTypeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.tv_listitem_productitem_shipping_description;
      TextView tvListitemProductitemShippingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingDescription == null) {
        break missingId;
      }

      id = R.id.tv_listitem_productitem_shipping_title;
      TextView tvListitemProductitemShippingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemProductitemShippingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new AucListitemProductItemShippingRateTypeBinding((LinearLayout) rootView,
          tvListitemProductitemShippingDescription, tvListitemProductitemShippingTitle);
    }
    // id still holds the ID whose lookup failed, so with only the description present the message
    // names the title ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
