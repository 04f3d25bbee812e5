/*
 * Binds an attribute row with a name TextView and a Spinner under a ConstraintLayout root. Calls
 * flow from inflate to bind to the private constructor. bind checks attribute_name and then
 * attribute_spinner, and on the first miss it throws a NullPointerException naming that resource
 * instead of returning a binding. Callers read the two public fields and use getRoot to place the
 * row.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemAttributeRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView attributeName;

  @NonNull
  public final Spinner attributeSpinner;

  /**
   * Reached only from bind, after both lookups succeed.
   */
  private AucListitemAttributeRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView attributeName, @NonNull Spinner attributeSpinner) {
    this.rootView = rootView;
    this.attributeName = attributeName;
    this.attributeSpinner = attributeSpinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemAttributeRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemAttributeRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated ConstraintLayout rather than parent because attachToRoot is false;
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.auc_listitem_attribute_radio, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemAttributeRadioBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.attribute_name;
      TextView attributeName = ViewBindings.findChildViewById(rootView, id);
      if (attributeName == null) {
        break missingId;
      }

      // Reached only when attribute_name was found; a missing spinner breaks with id set to
      // attribute_spinner, so the error names it.
      id = R.id.attribute_spinner;
      Spinner attributeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (attributeSpinner == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new AucListitemAttributeRadioBinding((ConstraintLayout) rootView, attributeName,
          attributeSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
