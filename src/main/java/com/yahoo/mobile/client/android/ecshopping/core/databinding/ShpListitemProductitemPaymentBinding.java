/*
 * Wraps the payment list item layout so callers can reach its views without repeated lookups. Both
 * inflate overloads build the view tree and end in bind, which finds the icon flexbox, the title
 * text and the watch-all image under a ConstraintLayout root. bind either returns a binding with
 * every field set or throws, so no instance holds a null view.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemProductitemPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout productitemPaymentIcons;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ImageView watchAll;

  private ShpListitemProductitemPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout productitemPaymentIcons, @NonNull AppCompatTextView title,
      @NonNull ImageView watchAll) {
    this.rootView = rootView;
    this.productitemPaymentIcons = productitemPaymentIcons;
    this.title = title;
    this.watchAll = watchAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemProductitemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to resolve the root's layout attributes
    // against, so the root carries no layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemProductitemPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. When attachToParent is true, the root is added below with
    // addView, which needs a non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.shp_listitem_productitem_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemProductitemPaymentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      // Lookups run in this order, so the message names the first absent view. If both the icons
      // and the title are missing, id still holds productitem_payment_icons at the break.
      id = R.id.productitem_payment_icons;
      FlexboxLayout productitemPaymentIcons = ViewBindings.findChildViewById(rootView, id);
      if (productitemPaymentIcons == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.watch_all;
      ImageView watchAll = ViewBindings.findChildViewById(rootView, id);
      if (watchAll == null) {
        break missingId;
      }

      // The cast runs only after all three children are found, and it throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ShpListitemProductitemPaymentBinding((ConstraintLayout) rootView,
          productitemPaymentIcons, title, watchAll);
    }
    // getResourceName turns the int id into its package:type/entry name for the message. It throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
