/*
 * Binds the shipping-date sub-view layout to typed fields. inflate loads the layout and passes its
 * root to bind, which looks up three required children by id and either builds the binding or
 * throws. The root LinearLayout doubles as the shipping-date container, so that field and getRoot
 * return the same view. Instances come only from bind, because the constructor is private.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AsteriskLabelTextView;

public final class AucFragmentMainpostSubViewGroupShippingDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This view is not looked up by id: bind passes the root view here, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout productShippingDateContainer;

  @NonNull
  public final TextView productShippingDateDesc;

  @NonNull
  public final ImageView productShippingDateIndicator;

  @NonNull
  public final AsteriskLabelTextView tvShippingDateTitle;

  private AucFragmentMainpostSubViewGroupShippingDateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout productShippingDateContainer, @NonNull TextView productShippingDateDesc,
      @NonNull ImageView productShippingDateIndicator,
      @NonNull AsteriskLabelTextView tvShippingDateTitle) {
    this.rootView = rootView;
    this.productShippingDateContainer = productShippingDateContainer;
    this.productShippingDateDesc = productShippingDateDesc;
    this.productShippingDateIndicator = productShippingDateIndicator;
    this.tvShippingDateTitle = tvShippingDateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupShippingDateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupShippingDateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false, so it returns the layout root for bind, and attaching is
    // done by hand. When a parent is given, it still supplies the root's layout params.
    View root = inflater.inflate(R.layout.auc_fragment_mainpost_sub_view_group_shipping_date, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMainpostSubViewGroupShippingDateBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException, not with the missing-view error.
      LinearLayout productShippingDateContainer = (LinearLayout) rootView;

      // The id is stored before each lookup so that a break leaves it naming the view not found.
      // The generic result is cast on assignment, so a child of the wrong type throws
      // ClassCastException.
      id = R.id.product_shipping_date_desc;
      TextView productShippingDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (productShippingDateDesc == null) {
        break missingId;
      }

      id = R.id.product_shipping_date_indicator;
      ImageView productShippingDateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productShippingDateIndicator == null) {
        break missingId;
      }

      id = R.id.tv_shipping_date_title;
      AsteriskLabelTextView tvShippingDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingDateTitle == null) {
        break missingId;
      }

      return new AucFragmentMainpostSubViewGroupShippingDateBinding((LinearLayout) rootView,
          productShippingDateContainer, productShippingDateDesc, productShippingDateIndicator,
          tvShippingDateTitle);
    }
    // Example: if the description and indicator exist but tv_shipping_date_title does not, id
    // still holds R.id.tv_shipping_date_title, and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
