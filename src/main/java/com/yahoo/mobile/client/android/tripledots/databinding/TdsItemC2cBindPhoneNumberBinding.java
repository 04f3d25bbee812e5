/*
 * Binds the phone-number choice item, which has a title, a description and a radio button. The
 * inflate overloads inflate the layout and pass the root to bind. Bind looks up the three child
 * views by id, fails on the first one missing, and builds the binding through its private
 * constructor.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_c2c_bind_phone_number layout.
 */
public final class TdsItemC2cBindPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsDescription;

  /**
   * A RadioButton, so the choice state lives on this view; the binding stores only the reference.
   */
  @NonNull
  public final RadioButton tdsRadio;

  @NonNull
  public final TextView tdsTitle;

  private TdsItemC2cBindPhoneNumberBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsDescription, @NonNull RadioButton tdsRadio, @NonNull TextView tdsTitle) {
    this.rootView = rootView;
    this.tdsDescription = tdsDescription;
    this.tdsRadio = tdsRadio;
    this.tdsTitle = tdsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater only borrows the parent for layout params. A true
    // attachToParent requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.tds_item_c2c_bind_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberBinding bind(@NonNull View rootView) {
    // Id is reassigned before every lookup, so after any break it names the view that failed.
    int id;
    // Lookups go description, radio, title, and the first null exits this block, skipping the
    // return. For example, if the radio is missing, the title is never looked up.
    missingId: {
      id = R.id.tds_description;
      TextView tdsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsDescription == null) {
        break missingId;
      }

      id = R.id.tds_radio;
      RadioButton tdsRadio = ViewBindings.findChildViewById(rootView, id);
      if (tdsRadio == null) {
        break missingId;
      }

      id = R.id.tds_title;
      TextView tdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new TdsItemC2cBindPhoneNumberBinding((ConstraintLayout) rootView, tdsDescription, tdsRadio, tdsTitle);
    }
    // Turns the failing numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
