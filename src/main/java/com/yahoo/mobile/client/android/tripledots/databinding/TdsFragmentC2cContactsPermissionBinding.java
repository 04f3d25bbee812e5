/*
 * Binds the tds_fragment_c2c_contacts_permission layout: a FrameLayout root holding a
 * ConstraintLayout and a MaterialButton. inflate builds the tree and bind checks both children by
 * ID. bind throws for the first one missing, otherwise returning the instance.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_contacts_permission layout.
 */
public final class TdsFragmentC2cContactsPermissionBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, and the inner ConstraintLayout is bound separately as its own field
   * rather than being the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout tdsConstraintLayout;

  @NonNull
  public final MaterialButton tdsPrimaryButton;

  /**
   * Private, so instances exist only after bind has found both children.
   */
  private TdsFragmentC2cContactsPermissionBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout tdsConstraintLayout, @NonNull MaterialButton tdsPrimaryButton) {
    this.rootView = rootView;
    this.tdsConstraintLayout = tdsConstraintLayout;
    this.tdsPrimaryButton = tdsPrimaryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cContactsPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cContactsPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the layout root is returned. Attaching with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_contacts_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cContactsPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first. Breaking out keeps that id for the error message.
    missingId: {
      id = R.id.tds_constraint_layout;
      ConstraintLayout tdsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.tds_primary_button;
      MaterialButton tdsPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsPrimaryButton == null) {
        break missingId;
      }

      // Casting the root to FrameLayout fails with ClassCastException if the layout's root is
      // another type.
      return new TdsFragmentC2cContactsPermissionBinding((FrameLayout) rootView, tdsConstraintLayout, tdsPrimaryButton);
    }
    // Names the first missing view by its package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
