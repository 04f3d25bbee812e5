/*
 * Binds the auc_spinner_dropdown_canned_rating_messages layout, whose root is itself a single
 * TextView. There is no child lookup and no missing-id path.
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

public final class AucSpinnerDropdownCannedRatingMessagesBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView; both fields refer to the layout's root text view.
   */
  @NonNull
  public final TextView tvSpinnerValue;

  private AucSpinnerDropdownCannedRatingMessagesBinding(@NonNull TextView rootView,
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
  public static AucSpinnerDropdownCannedRatingMessagesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpinnerDropdownCannedRatingMessagesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets parent supply layout parameters only. A true attachToParent then requires a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.auc_spinner_dropdown_canned_rating_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpinnerDropdownCannedRatingMessagesBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this check turns a null argument into
    // a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView fails here with ClassCastException. Nothing else is checked.
    TextView tvSpinnerValue = (TextView) rootView;

    return new AucSpinnerDropdownCannedRatingMessagesBinding((TextView) rootView, tvSpinnerValue);
  }
}
