/*
 * Inflates or wraps the tds_listitem_c2c_contact row and exposes its invite button plus its name
 * and phone-number text views as typed fields. inflate creates the tree and delegates to bind,
 * which looks up the three children in order, casts the root to ConstraintLayout and builds the
 * holder. A missing child ends in a NullPointerException naming it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_listitem_c2c_contact layout.
 */
public final class TdsListitemC2cContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsInviteButton;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final TextView tdsPhoneNumber;

  private TdsListitemC2cContactBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsInviteButton, @NonNull TextView tdsName, @NonNull TextView tdsPhoneNumber) {
    this.rootView = rootView;
    this.tdsInviteButton = tdsInviteButton;
    this.tdsName = tdsName;
    this.tdsPhoneNumber = tdsPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsListitemC2cContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsListitemC2cContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the inflated root rather than the parent;
    // attaching, if requested, is done right after via addView.
    View root = inflater.inflate(R.layout.tds_listitem_c2c_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsListitemC2cContactBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for nested ifs: any null lookup breaks out with id set to that
    // child, and only a full set of three reaches the return.
    missingId: {
      id = R.id.tds_invite_button;
      MaterialButton tdsInviteButton = ViewBindings.findChildViewById(rootView, id);
      if (tdsInviteButton == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_phone_number;
      TextView tdsPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tdsPhoneNumber == null) {
        break missingId;
      }

      return new TdsListitemC2cContactBinding((ConstraintLayout) rootView, tdsInviteButton, tdsName, tdsPhoneNumber);
    }
    // Reached only by a break, so id names the missing view; for a layout lacking the phone
    // number, the message ends with id/tds_phone_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
