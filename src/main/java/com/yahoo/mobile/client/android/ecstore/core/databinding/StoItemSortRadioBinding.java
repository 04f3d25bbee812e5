/*
 * Wraps a layout whose root is itself a single RadioButton, giving typed access to it; both
 * inflate overloads load the layout and hand its root to bind, which casts it.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemSortRadioBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  /**
   * Holds the same object as rootView, since the layout has no child views to look up.
   */
  @NonNull
  public final RadioButton text1;

  private StoItemSortRadioBinding(@NonNull RadioButton rootView, @NonNull RadioButton text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSortRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSortRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets it supply layout parameters without adding
    // the view; attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.sto_item_sort_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSortRadioBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a RadioButton.
    RadioButton text1 = (RadioButton) rootView;

    return new StoItemSortRadioBinding((RadioButton) rootView, text1);
  }
}
