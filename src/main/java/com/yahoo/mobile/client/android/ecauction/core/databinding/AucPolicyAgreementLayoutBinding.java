/*
 * Gives typed access to a checkbox, its description text and a ConstraintLayout guideline whose
 * views are inflated straight into a caller's container. inflate requires a parent, and that
 * parent itself becomes the binding root, so getRoot returns the caller's container rather than a
 * view of its own. bind checks the three children in order and throws a NullPointerException
 * naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPolicyAgreementLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Guideline guideline;

  private AucPolicyAgreementLayoutBinding(@NonNull View rootView, @NonNull CheckBox checkbox,
      @NonNull TextView desc, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.desc = desc;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPolicyAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout's views are added to it and it serves as the root,
    // so a null parent fails here with a named message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, which is why parent, not the returned
    // view, is passed to bind.
    inflater.inflate(R.layout.auc_policy_agreement_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AucPolicyAgreementLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run as checkbox, then desc, then guideline; if both checkbox and guideline are
      // absent, only checkbox is reported.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // No cast is made, so any View type is accepted as the root here.
      return new AucPolicyAgreementLayoutBinding(rootView, checkbox, desc, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
