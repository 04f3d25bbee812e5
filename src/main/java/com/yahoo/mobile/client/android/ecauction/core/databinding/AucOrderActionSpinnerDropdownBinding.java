/*
 * Gives typed access to a layout whose root is a single TextView, so the spinner value field and
 * the root are the same object. Callers use inflate, which hands the inflated view to bind, or
 * call bind directly on a view they already hold.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucOrderActionSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSpinnerValue;

  private AucOrderActionSpinnerDropdownBinding(@NonNull TextView rootView,
      @NonNull TextView tvSpinnerValue) {
    this.rootView = rootView;
    this.tvSpinnerValue = tvSpinnerValue;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucOrderActionSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching gives a detached view, and any layout params declared on its
    // root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucOrderActionSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent shape the layout params only; attaching is
    // left to addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_order_action_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucOrderActionSpinnerDropdownBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the value view; the cast throws
    // ClassCastException if rootView is not a TextView.
    TextView tvSpinnerValue = (TextView) rootView;

    return new AucOrderActionSpinnerDropdownBinding((TextView) rootView, tvSpinnerValue);
  }
}
