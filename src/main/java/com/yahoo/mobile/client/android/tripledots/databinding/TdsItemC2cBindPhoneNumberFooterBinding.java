/*
 * Binds the footer of the phone-number list: an add text view and a nested container that holds
 * its own title and description. The inflate overloads inflate the layout and hand the root to
 * bind. Bind resolves the four children by id in a fixed order and throws naming the first one
 * absent. The instance keeps those references and the root, all final, so it describes only the
 * view tree it was created from.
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
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_item_c2c_bind_phone_number_footer layout.
 */
public final class TdsItemC2cBindPhoneNumberFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsAdd;

  /**
   * A ConstraintLayout nested inside the root, and a different object from rootView, which is what
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tdsContainer;

  /**
   * Looked up from the root like every other field, not from inside tdsContainer, even though its
   * name ties it to that container.
   */
  @NonNull
  public final TextView tdsContainerDescription;

  @NonNull
  public final TextView tdsContainerTitle;

  private TdsItemC2cBindPhoneNumberFooterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tdsAdd, @NonNull ConstraintLayout tdsContainer, @NonNull TextView tdsContainerDescription, @NonNull TextView tdsContainerTitle) {
    this.rootView = rootView;
    this.tdsAdd = tdsAdd;
    this.tdsContainer = tdsContainer;
    this.tdsContainerDescription = tdsContainerDescription;
    this.tdsContainerTitle = tdsContainerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view detached and uses the parent only for layout params. When
    // attachToParent is true, addView runs on the parent, which must then be non-null.
    View root = inflater.inflate(R.layout.tds_item_c2c_bind_phone_number_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsItemC2cBindPhoneNumberFooterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path after the block can report which
    // view was missing.
    int id;
    // Four lookups run in order: add, container, container description, container title. A null
    // result breaks here and skips the return; for example, a missing container leaves id at
    // R.id.tds_container.
    missingId: {
      id = R.id.tds_add;
      TextView tdsAdd = ViewBindings.findChildViewById(rootView, id);
      if (tdsAdd == null) {
        break missingId;
      }

      id = R.id.tds_container;
      ConstraintLayout tdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainer == null) {
        break missingId;
      }

      id = R.id.tds_container_description;
      TextView tdsContainerDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainerDescription == null) {
        break missingId;
      }

      id = R.id.tds_container_title;
      TextView tdsContainerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainerTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new TdsItemC2cBindPhoneNumberFooterBinding((ConstraintLayout) rootView, tdsAdd, tdsContainer, tdsContainerDescription, tdsContainerTitle);
    }
    // Converts the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
