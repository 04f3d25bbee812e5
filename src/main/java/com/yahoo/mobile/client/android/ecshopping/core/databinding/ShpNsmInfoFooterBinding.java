/*
 * Holds the checkout footer's button and info text, along with the footer layout that serves as
 * the root. inflate builds the layout and passes it to bind, which looks up the two children by id
 * and hands them to the private constructor. bind can also be called on its own for a view already
 * inflated from the same layout.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpNsmInfoFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton nsmCheckoutButton;

  @NonNull
  public final TextView nsmCheckoutInfo;

  @NonNull
  public final LinearLayout nsmFooter;

  private ShpNsmInfoFooterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton nsmCheckoutButton, @NonNull TextView nsmCheckoutInfo,
      @NonNull LinearLayout nsmFooter) {
    this.rootView = rootView;
    this.nsmCheckoutButton = nsmCheckoutButton;
    this.nsmCheckoutInfo = nsmCheckoutInfo;
    this.nsmFooter = nsmFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpNsmInfoFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpNsmInfoFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater set the root's layout parameters from the
    // parent. Attaching is done afterwards by hand, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.shp_nsm_info_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpNsmInfoFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.nsm_checkout_button;
      MaterialButton nsmCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (nsmCheckoutButton == null) {
        break missingId;
      }

      id = R.id.nsm_checkout_info;
      TextView nsmCheckoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (nsmCheckoutInfo == null) {
        break missingId;
      }

      // The footer field is the root view itself, cast rather than looked up. So nsmFooter and
      // getRoot() return the same object, and a root that is not a LinearLayout fails here with a
      // ClassCastException.
      LinearLayout nsmFooter = (LinearLayout) rootView;

      return new ShpNsmInfoFooterBinding((LinearLayout) rootView, nsmCheckoutButton,
          nsmCheckoutInfo, nsmFooter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
