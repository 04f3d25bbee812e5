/*
 * Binds the auc_number_picker layout's two ImageButtons and its EditText, named as down, up and
 * input controls. Unlike bindings that inflate a standalone root, inflate adds the layout's views
 * straight into the given parent and then binds parent itself. parent therefore becomes the
 * binding's root, and there is no overload that inflates without a parent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucNumberPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton numberBtnDown;

  @NonNull
  public final ImageButton numberBtnUp;

  @NonNull
  public final EditText numpickerInput;

  private AucNumberPickerBinding(@NonNull View rootView, @NonNull ImageButton numberBtnDown,
      @NonNull ImageButton numberBtnUp, @NonNull EditText numpickerInput) {
    this.rootView = rootView;
    this.numberBtnDown = numberBtnDown;
    this.numberBtnUp = numberBtnUp;
    this.numpickerInput = numpickerInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this explicit test fails fast with the
    // parameter name before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null, which is why bind
    // receives parent rather than a separate inflated root.
    inflater.inflate(R.layout.auc_number_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static AucNumberPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.number_btn_down;
      ImageButton numberBtnDown = ViewBindings.findChildViewById(rootView, id);
      if (numberBtnDown == null) {
        break missingId;
      }

      id = R.id.number_btn_up;
      ImageButton numberBtnUp = ViewBindings.findChildViewById(rootView, id);
      if (numberBtnUp == null) {
        break missingId;
      }

      id = R.id.numpicker_input;
      EditText numpickerInput = ViewBindings.findChildViewById(rootView, id);
      if (numpickerInput == null) {
        break missingId;
      }

      return new AucNumberPickerBinding(rootView, numberBtnDown, numberBtnUp, numpickerInput);
    }
    // Reached only through a break. id names the first of the three controls that was not found,
    // in the check order down, up, input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
