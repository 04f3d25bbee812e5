/*
 * Binds the tds_fragment_c2c_bind_phone_number layout, whose root is a FrameLayout, to fields for
 * a close image, a title, a done button, a RecyclerView and an inner ConstraintLayout. Both
 * inflate overloads call bind, which looks up those five children in order and fails with the
 * first missing id. If none is missing, it builds the binding.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

public final class TdsFragmentC2cBindPhoneNumberBinding implements ViewBinding {
  /**
   * Typed as FrameLayout here, unlike the ConstraintLayout child below, so bind needs the layout's
   * root to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdsClose;

  @NonNull
  public final ConstraintLayout tdsConstraintLayout;

  @NonNull
  public final MaterialButton tdsDone;

  @NonNull
  public final RecyclerView tdsRecyclerview;

  @NonNull
  public final TextView tdsTitle;

  private TdsFragmentC2cBindPhoneNumberBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdsClose, @NonNull ConstraintLayout tdsConstraintLayout,
      @NonNull MaterialButton tdsDone, @NonNull RecyclerView tdsRecyclerview,
      @NonNull TextView tdsTitle) {
    this.rootView = rootView;
    this.tdsClose = tdsClose;
    this.tdsConstraintLayout = tdsConstraintLayout;
    this.tdsDone = tdsDone;
    this.tdsRecyclerview = tdsRecyclerview;
    this.tdsTitle = tdsTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cBindPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cBindPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the FrameLayout root itself. Attaching is then done below only
    // when asked.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_bind_phone_number, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cBindPhoneNumberBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Any failed lookup breaks out of this block, with id left at the missing resource for the
    // message below.
    missingId: {
      id = R.id.tds_close;
      ImageView tdsClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsClose == null) {
        break missingId;
      }

      // Looked up by id under the root, so this is a separate ConstraintLayout nested inside the
      // FrameLayout, not the root itself.
      id = R.id.tds_constraint_layout;
      ConstraintLayout tdsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.tds_done;
      MaterialButton tdsDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsDone == null) {
        break missingId;
      }

      id = R.id.tds_recyclerview;
      RecyclerView tdsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecyclerview == null) {
        break missingId;
      }

      id = R.id.tds_title;
      TextView tdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTitle == null) {
        break missingId;
      }

      // Reached only if all five views were found. The FrameLayout cast of the root is checked
      // only at this point.
      return new TdsFragmentC2cBindPhoneNumberBinding((FrameLayout) rootView, tdsClose,
          tdsConstraintLayout, tdsDone, tdsRecyclerview, tdsTitle);
    }
    // The int id is converted to its package:type/entry name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
