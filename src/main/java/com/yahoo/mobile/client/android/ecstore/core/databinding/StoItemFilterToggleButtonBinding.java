/*
 * Gives typed access to the sto_item_filter_toggle_button layout, whose root view is a
 * FilterToggleButton. inflate creates the view and hands it to bind, which checks for null, casts
 * the root and returns a binding whose getRoot and filterToggleButton both refer to that same
 * button.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton;

@SuppressWarnings("ALL")
public final class StoItemFilterToggleButtonBinding implements ViewBinding {
  @NonNull
  private final FilterToggleButton rootView;

  @NonNull
  public final FilterToggleButton filterToggleButton;

  private StoItemFilterToggleButtonBinding(@NonNull FilterToggleButton rootView,
      @NonNull FilterToggleButton filterToggleButton) {
    this.rootView = rootView;
    this.filterToggleButton = filterToggleButton;
  }

  @Override
  @NonNull
  public FilterToggleButton getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemFilterToggleButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemFilterToggleButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without adding
    // the view. The view is added below only when attachToParent is true, and a true flag with a
    // null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_filter_toggle_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemFilterToggleButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FilterToggleButton filterToggleButton = (FilterToggleButton) rootView;

    return new StoItemFilterToggleButtonBinding((FilterToggleButton) rootView, filterToggleButton);
  }
}
