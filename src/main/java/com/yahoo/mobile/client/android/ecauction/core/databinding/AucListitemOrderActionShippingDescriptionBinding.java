/*
 * Binds the auc_listitem_order_action_shipping_description layout, a LinearLayout root with seven
 * required children: a CheckBox, an EditText, a Spinner, a ConstraintLayout and three TextViews.
 * The inflate methods inflate the layout and hand its root to bind, and bind is the only path to
 * the private constructor. bind checks the children one by one in a fixed order and stops at the
 * first missing one, so a returned binding never holds a null view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemOrderActionShippingDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbOrderActionSaveUserPreference;

  @NonNull
  public final EditText etOrderActionUserPreference;

  /**
   * Typed as ConstraintLayout; if the layout's view with this id is another kind, the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout flOrderActionShippingDescription;

  @NonNull
  public final Spinner spinnerOrderActionUserPreference;

  @NonNull
  public final TextView tvOrderActionUserPreferenceHeader;

  /**
   * Only a reference to this TextView; nothing in this class updates it as
   * etOrderActionUserPreference changes.
   */
  @NonNull
  public final TextView tvOrderActionWordCounter;

  @NonNull
  public final TextView tvSaveUserPreference;

  private AucListitemOrderActionShippingDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbOrderActionSaveUserPreference, @NonNull EditText etOrderActionUserPreference,
      @NonNull ConstraintLayout flOrderActionShippingDescription,
      @NonNull Spinner spinnerOrderActionUserPreference,
      @NonNull TextView tvOrderActionUserPreferenceHeader, @NonNull TextView tvOrderActionWordCounter,
      @NonNull TextView tvSaveUserPreference) {
    this.rootView = rootView;
    this.cbOrderActionSaveUserPreference = cbOrderActionSaveUserPreference;
    this.etOrderActionUserPreference = etOrderActionUserPreference;
    this.flOrderActionShippingDescription = flOrderActionShippingDescription;
    this.spinnerOrderActionUserPreference = spinnerOrderActionUserPreference;
    this.tvOrderActionUserPreferenceHeader = tvOrderActionUserPreferenceHeader;
    this.tvOrderActionWordCounter = tvOrderActionWordCounter;
    this.tvSaveUserPreference = tvSaveUserPreference;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemOrderActionShippingDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemOrderActionShippingDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view stays the layout root for bind. parent, if given,
    // only provides LayoutParams, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.auc_listitem_order_action_shipping_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemOrderActionShippingDescriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported by name.
    int id;
    missingId: {
      // Seven lookups follow in field order, each recording its id first. For example, if the
      // CheckBox and EditText are found but the ConstraintLayout is not, id is
      // fl_order_action_shipping_description when the block is left, and that name appears in the
      // exception.
      id = R.id.cb_order_action_save_user_preference;
      CheckBox cbOrderActionSaveUserPreference = ViewBindings.findChildViewById(rootView, id);
      if (cbOrderActionSaveUserPreference == null) {
        break missingId;
      }

      id = R.id.et_order_action_user_preference;
      EditText etOrderActionUserPreference = ViewBindings.findChildViewById(rootView, id);
      if (etOrderActionUserPreference == null) {
        break missingId;
      }

      id = R.id.fl_order_action_shipping_description;
      ConstraintLayout flOrderActionShippingDescription = ViewBindings.findChildViewById(rootView, id);
      if (flOrderActionShippingDescription == null) {
        break missingId;
      }

      id = R.id.spinner_order_action_user_preference;
      Spinner spinnerOrderActionUserPreference = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrderActionUserPreference == null) {
        break missingId;
      }

      id = R.id.tv_order_action_user_preference_header;
      TextView tvOrderActionUserPreferenceHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionUserPreferenceHeader == null) {
        break missingId;
      }

      id = R.id.tv_order_action_word_counter;
      TextView tvOrderActionWordCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderActionWordCounter == null) {
        break missingId;
      }

      id = R.id.tv_save_user_preference;
      TextView tvSaveUserPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveUserPreference == null) {
        break missingId;
      }

      // Every lookup succeeded, so all seven views are non-null; the root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new AucListitemOrderActionShippingDescriptionBinding((LinearLayout) rootView,
          cbOrderActionSaveUserPreference, etOrderActionUserPreference,
          flOrderActionShippingDescription, spinnerOrderActionUserPreference,
          tvOrderActionUserPreferenceHeader, tvOrderActionWordCounter, tvSaveUserPreference);
    }
    // Reached only by break; id still names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
