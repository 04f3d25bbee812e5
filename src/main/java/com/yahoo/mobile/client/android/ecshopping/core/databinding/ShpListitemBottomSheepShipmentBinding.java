/*
 * Holds the three required AppCompatTextView children content, cost and title of the
 * shp_listitem_bottom_sheep_shipment layout under a ConstraintLayout root. Inflation goes through
 * the three-argument inflate, which delegates to bind. bind resolves the children in the order
 * content, cost, title and stops at the first absent one, so a returned binding has all three set.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheepShipmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView content;

  @NonNull
  public final AppCompatTextView cost;

  @NonNull
  public final AppCompatTextView title;

  private ShpListitemBottomSheepShipmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView content, @NonNull AppCompatTextView cost,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.content = content;
    this.cost = cost;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that leaves the row detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching here would make the inflater return the
    // parent, not the row root.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheep_shipment, parent, false);
    // Attaching is manual; a true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheepShipmentBinding bind(@NonNull View rootView) {
    int id;
    // id is rewritten before each search. For example, if content and cost resolve but title does
    // not, the break leaves id at R.id.title, and that is the name reported.
    missingId: {
      id = R.id.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cost;
      AppCompatTextView cost = ViewBindings.findChildViewById(rootView, id);
      if (cost == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the cast throws ClassCastException otherwise.
      return new ShpListitemBottomSheepShipmentBinding((ConstraintLayout) rootView, content, cost,
          title);
    }
    // Converts the failing numeric id into its resource name so the exception message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
