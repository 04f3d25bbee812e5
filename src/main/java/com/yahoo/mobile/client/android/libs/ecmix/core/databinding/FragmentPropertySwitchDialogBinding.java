/*
 * Wraps a layout whose only exposed view is its LinearLayout root. inflate builds the view
 * detached, optionally adds it to the parent, and passes it to bind, which checks and casts it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.libs.ecmix.core.R;

public final class FragmentPropertySwitchDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentPropertySwitchDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPropertySwitchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPropertySwitchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets a non-null parent supply layout params.
    // The view is added only when attachToParent is true, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_property_switch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPropertySwitchDialogBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout passes this check but throws ClassCastException at the
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentPropertySwitchDialogBinding((LinearLayout) rootView);
  }
}
