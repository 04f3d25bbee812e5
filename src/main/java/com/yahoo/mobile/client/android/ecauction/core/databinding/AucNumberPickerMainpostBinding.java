/*
 * Wraps the number picker layout: a LinearLayout root holding down and up image buttons and a text
 * input. inflate builds the view, optionally adds it to parent, then bind resolves the three
 * children by id in a fixed order. Either all three are found and the binding is returned, or a
 * NullPointerException names the first missing id.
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

public final class AucNumberPickerMainpostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView numberBtnDown;

  @NonNull
  public final ImageView numberBtnUp;

  @NonNull
  public final TextView numpickerInput;

  private AucNumberPickerMainpostBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView numberBtnDown, @NonNull ImageView numberBtnUp,
      @NonNull TextView numpickerInput) {
    this.rootView = rootView;
    this.numberBtnDown = numberBtnDown;
    this.numberBtnUp = numberBtnUp;
    this.numpickerInput = numpickerInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucNumberPickerMainpostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucNumberPickerMainpostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent supplies only layout params; a true attachToParent requires
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.auc_number_picker_mainpost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucNumberPickerMainpostBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      // Checks go down, up, input; if up and input are both missing the message names
      // number_btn_up, because id still holds it at the break.
      id = R.id.number_btn_down;
      ImageView numberBtnDown = ViewBindings.findChildViewById(rootView, id);
      if (numberBtnDown == null) {
        break missingId;
      }

      id = R.id.number_btn_up;
      ImageView numberBtnUp = ViewBindings.findChildViewById(rootView, id);
      if (numberBtnUp == null) {
        break missingId;
      }

      id = R.id.numpicker_input;
      TextView numpickerInput = ViewBindings.findChildViewById(rootView, id);
      if (numpickerInput == null) {
        break missingId;
      }

      // Reaching this line means every lookup succeeded, so no constructor argument is null.
      return new AucNumberPickerMainpostBinding((LinearLayout) rootView, numberBtnDown, numberBtnUp,
          numpickerInput);
    }
    // getResourceName gives the readable package:id/name form of the id last assigned before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
