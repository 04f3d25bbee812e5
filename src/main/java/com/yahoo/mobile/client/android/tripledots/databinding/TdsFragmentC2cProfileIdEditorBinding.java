/*
 * Inflates or wraps the profile ID editor view tree and keeps typed references to its
 * ConstraintLayout root and seven child views. Both inflate overloads end in bind. bind finds
 * every child by id in a fixed order and only then calls the private constructor, so any instance
 * has all fields set. If a child is missing, bind throws a NullPointerException whose message
 * names the first id that could not be found.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_profile_id_editor layout.
 */
public final class TdsFragmentC2cProfileIdEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final TextView tdsDone;

  @NonNull
  public final TextInputEditText tdsIdEdit;

  @NonNull
  public final TextInputLayout tdsIdInputLayout;

  @NonNull
  public final TextView tdsIdTips;

  @NonNull
  public final View tdsLoadingMask;

  /**
   * Keeps pointing at the stub even after it is inflated. Android's ViewStub removes itself from
   * its parent on inflate and cannot be inflated a second time, so take the inflated view from the
   * return value of inflate.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  private TdsFragmentC2cProfileIdEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBack, @NonNull TextView tdsDone, @NonNull TextInputEditText tdsIdEdit, @NonNull TextInputLayout tdsIdInputLayout, @NonNull TextView tdsIdTips, @NonNull View tdsLoadingMask, @NonNull ViewStub tdsLoadingViewStub) {
    this.rootView = rootView;
    this.tdsBack = tdsBack;
    this.tdsDone = tdsDone;
    this.tdsIdEdit = tdsIdEdit;
    this.tdsIdInputLayout = tdsIdInputLayout;
    this.tdsIdTips = tdsIdTips;
    this.tdsLoadingMask = tdsLoadingMask;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileIdEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileIdEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent. Layout params still come from parent when one is given, and attaching happens in the
    // next step instead.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_id_editor, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileIdEditorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that failed. Checks run
    // top to bottom, so if tds_back and tds_done are both absent, only tds_back is reported.
    missingId: {
      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_done;
      TextView tdsDone = ViewBindings.findChildViewById(rootView, id);
      if (tdsDone == null) {
        break missingId;
      }

      id = R.id.tds_id_edit;
      TextInputEditText tdsIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsIdEdit == null) {
        break missingId;
      }

      id = R.id.tds_id_input_layout;
      TextInputLayout tdsIdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsIdInputLayout == null) {
        break missingId;
      }

      id = R.id.tds_id_tips;
      TextView tdsIdTips = ViewBindings.findChildViewById(rootView, id);
      if (tdsIdTips == null) {
        break missingId;
      }

      id = R.id.tds_loading_mask;
      View tdsLoadingMask = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingMask == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      return new TdsFragmentC2cProfileIdEditorBinding((ConstraintLayout) rootView, tdsBack, tdsDone, tdsIdEdit, tdsIdInputLayout, tdsIdTips, tdsLoadingMask, tdsLoadingViewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
