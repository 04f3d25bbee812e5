/*
 * Binds the installment bottom-sheet row layout to typed references. inflate builds the view tree
 * from R.layout.shp_listitem_bottom_sheet_installment and hands it to bind, which looks up seven
 * child views by id and stores them in final fields next to the ConstraintLayout root. The
 * constructor is private, so a binding can only be made through inflate or bind. A layout lacking
 * any of the seven ids fails with a NullPointerException and never yields a partly filled binding.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpListitemBottomSheetInstallmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bank;

  @NonNull
  public final AppCompatTextView banks;

  @NonNull
  public final AppCompatTextView count;

  @NonNull
  public final AppCompatTextView each;

  @NonNull
  public final AppCompatImageButton expand;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final AppCompatTextView rate;

  private ShpListitemBottomSheetInstallmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bank, @NonNull AppCompatTextView banks,
      @NonNull AppCompatTextView count, @NonNull AppCompatTextView each,
      @NonNull AppCompatImageButton expand, @NonNull AppCompatTextView price,
      @NonNull AppCompatTextView rate) {
    this.rootView = rootView;
    this.bank = bank;
    this.banks = banks;
    this.count = count;
    this.each = each;
    this.expand = expand;
    this.price = price;
    this.rate = rate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpListitemBottomSheetInstallmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpListitemBottomSheetInstallmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching is
    // done separately below, so the value returned here is always the inflated root and never the
    // parent.
    View root = inflater.inflate(R.layout.shp_listitem_bottom_sheet_installment, parent, false);
    // When attachToParent is true the parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpListitemBottomSheetInstallmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.bank;
      AppCompatTextView bank = ViewBindings.findChildViewById(rootView, id);
      if (bank == null) {
        break missingId;
      }

      id = R.id.banks;
      AppCompatTextView banks = ViewBindings.findChildViewById(rootView, id);
      if (banks == null) {
        break missingId;
      }

      id = R.id.count;
      AppCompatTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.each;
      AppCompatTextView each = ViewBindings.findChildViewById(rootView, id);
      if (each == null) {
        break missingId;
      }

      id = R.id.expand;
      AppCompatImageButton expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rate;
      AppCompatTextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the root passed to bind to
      // be a ConstraintLayout and throws ClassCastException otherwise.
      return new ShpListitemBottomSheetInstallmentBinding((ConstraintLayout) rootView, bank, banks,
          count, each, expand, price, rate);
    }
    // The lookups run in alphabetical order of id name, so only the first missing view is
    // reported. For example, if bank is found but banks is not, id still holds R.id.banks when the
    // block exits, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
