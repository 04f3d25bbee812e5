/*
 * Binds a number picker layout whose root is a ConstraintLayout to typed fields for its decrease
 * button, increase button and quantity text. A caller gets an instance through one of the inflate
 * methods, which inflate the layout and hand the root to bind, or calls bind directly on a view
 * tree that is already inflated. bind resolves each child once, so the fields need no later
 * lookups.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiNumberPickerDefaultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnDecrease;

  @NonNull
  public final AppCompatImageView btnIncrease;

  @NonNull
  public final TextView tvNumberPickerQuantity;

  private AucUiNumberPickerDefaultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnDecrease, @NonNull AppCompatImageView btnIncrease,
      @NonNull TextView tvNumberPickerQuantity) {
    this.rootView = rootView;
    this.btnDecrease = btnDecrease;
    this.btnIncrease = btnIncrease;
    this.tvNumberPickerQuantity = tvNumberPickerQuantity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiNumberPickerDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiNumberPickerDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params for the root without
    // attaching it. Attaching happens below only when asked, and a true attachToParent with a null
    // parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.auc_ui_number_picker_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiNumberPickerDefaultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_decrease;
      AppCompatImageView btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btn_increase;
      AppCompatImageView btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.tv_number_picker_quantity;
      TextView tvNumberPickerQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberPickerQuantity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when all three children are found.
      return new AucUiNumberPickerDefaultBinding((ConstraintLayout) rootView, btnDecrease,
          btnIncrease, tvNumberPickerQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
