/*
 * Holds typed references to six views of a delivery row layout rooted at a FrameLayout: a divider,
 * a text view for the free-delivery limit and four image views. Both inflate overloads create the
 * root and pass it to bind, which checks the six ids in a fixed order and only then casts the root
 * and constructs the binding. The first missing id aborts with its resource name. The public
 * fields are final and set once in the constructor, so callers read them after binding.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoViewstubProductitemDeliverRowBinding implements ViewBinding {
  /**
   * The FrameLayout that inflate produced or bind was given; getRoot returns it so a caller can
   * place it in a hierarchy.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View productitemDeliverBottomDivider;

  @NonNull
  public final ImageView productitemDeliverTruck;

  @NonNull
  public final ImageView productitemFamilyMart;

  @NonNull
  public final TextView productitemFreeDeliverLimit;

  @NonNull
  public final ImageView productitemHilifeStore;

  @NonNull
  public final ImageView productitemSevenStore;

  /**
   * Private, so bind is the only way to get an instance, and every field is non-null once built.
   */
  private StoViewstubProductitemDeliverRowBinding(@NonNull FrameLayout rootView,
      @NonNull View productitemDeliverBottomDivider, @NonNull ImageView productitemDeliverTruck,
      @NonNull ImageView productitemFamilyMart, @NonNull TextView productitemFreeDeliverLimit,
      @NonNull ImageView productitemHilifeStore, @NonNull ImageView productitemSevenStore) {
    this.rootView = rootView;
    this.productitemDeliverBottomDivider = productitemDeliverBottomDivider;
    this.productitemDeliverTruck = productitemDeliverTruck;
    this.productitemFamilyMart = productitemFamilyMart;
    this.productitemFreeDeliverLimit = productitemFreeDeliverLimit;
    this.productitemHilifeStore = productitemHilifeStore;
    this.productitemSevenStore = productitemSevenStore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewstubProductitemDeliverRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row is returned detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoViewstubProductitemDeliverRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.sto_viewstub_productitem_deliver_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoViewstubProductitemDeliverRowBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      // Lookups follow field order. For example, if the truck image and the free-delivery limit
      // text are both missing, id still holds productitem_deliver_truck at the break, and that
      // name is thrown.
      id = R.id.productitem_deliver_bottom_divider;
      View productitemDeliverBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (productitemDeliverBottomDivider == null) {
        break missingId;
      }

      id = R.id.productitem_deliver_truck;
      ImageView productitemDeliverTruck = ViewBindings.findChildViewById(rootView, id);
      if (productitemDeliverTruck == null) {
        break missingId;
      }

      id = R.id.productitem_family_mart;
      ImageView productitemFamilyMart = ViewBindings.findChildViewById(rootView, id);
      if (productitemFamilyMart == null) {
        break missingId;
      }

      id = R.id.productitem_free_deliver_limit;
      TextView productitemFreeDeliverLimit = ViewBindings.findChildViewById(rootView, id);
      if (productitemFreeDeliverLimit == null) {
        break missingId;
      }

      id = R.id.productitem_hilife_store;
      ImageView productitemHilifeStore = ViewBindings.findChildViewById(rootView, id);
      if (productitemHilifeStore == null) {
        break missingId;
      }

      id = R.id.productitem_seven_store;
      ImageView productitemSevenStore = ViewBindings.findChildViewById(rootView, id);
      if (productitemSevenStore == null) {
        break missingId;
      }

      // The root is cast only after all six children are found; a root that is not a FrameLayout
      // throws ClassCastException.
      return new StoViewstubProductitemDeliverRowBinding((FrameLayout) rootView,
          productitemDeliverBottomDivider, productitemDeliverTruck, productitemFamilyMart,
          productitemFreeDeliverLimit, productitemHilifeStore, productitemSevenStore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
