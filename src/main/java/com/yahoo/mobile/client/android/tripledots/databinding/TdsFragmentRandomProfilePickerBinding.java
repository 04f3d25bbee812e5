/*
 * Inflates or wraps the random-profile picker layout and exposes six children: cancel and confirm
 * buttons, a cover-background FrameLayout, a profile image, a reload image and a name text. Both
 * inflate overloads end in bind. bind resolves the children in field order and returns a binding
 * only when all six exist. Otherwise it throws with the first absent ID. The binding attaches no
 * listeners, so click handling on the buttons or the reload image is set up by callers.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_random_profile_picker layout.
 */
public final class TdsFragmentRandomProfilePickerBinding implements ViewBinding {
  /**
   * This field is reachable only through getRoot. bind casts the supplied view to
   * ConstraintLayout, so another root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnRandomProfileCancel;

  @NonNull
  public final MaterialButton tdsBtnRandomProfileConfirm;

  /**
   * This container is typed as a FrameLayout, so its children and background can be changed
   * without a cast.
   */
  @NonNull
  public final FrameLayout tdsFlRandomProfileCoverBackground;

  @NonNull
  public final ImageView tdsIvRandomProfileImg;

  /**
   * The reload control is an ImageView, not a button. Any click behaviour must be attached to it
   * explicitly.
   */
  @NonNull
  public final ImageView tdsIvRandomProfileReload;

  @NonNull
  public final TextView tdsTvRandomProfileName;

  /**
   * The constructor is private, so every instance has passed the null checks in bind.
   */
  private TdsFragmentRandomProfilePickerBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnRandomProfileCancel, @NonNull MaterialButton tdsBtnRandomProfileConfirm, @NonNull FrameLayout tdsFlRandomProfileCoverBackground, @NonNull ImageView tdsIvRandomProfileImg, @NonNull ImageView tdsIvRandomProfileReload, @NonNull TextView tdsTvRandomProfileName) {
    this.rootView = rootView;
    this.tdsBtnRandomProfileCancel = tdsBtnRandomProfileCancel;
    this.tdsBtnRandomProfileConfirm = tdsBtnRandomProfileConfirm;
    this.tdsFlRandomProfileCoverBackground = tdsFlRandomProfileCoverBackground;
    this.tdsIvRandomProfileImg = tdsIvRandomProfileImg;
    this.tdsIvRandomProfileReload = tdsIvRandomProfileReload;
    this.tdsTvRandomProfileName = tdsTvRandomProfileName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentRandomProfilePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentRandomProfilePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached so the returned view is the layout root and not the parent, then
    // attaches manually. When attachToParent is true, a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.tds_fragment_random_profile_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentRandomProfilePickerBinding bind(@NonNull View rootView) {
    int id;
    // The id variable records the ID being searched before each lookup. The first null result
    // breaks out with id still on it, and later lookups are skipped.
    missingId: {
      id = R.id.tds_btn_random_profile_cancel;
      MaterialButton tdsBtnRandomProfileCancel = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnRandomProfileCancel == null) {
        break missingId;
      }

      id = R.id.tds_btn_random_profile_confirm;
      MaterialButton tdsBtnRandomProfileConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnRandomProfileConfirm == null) {
        break missingId;
      }

      id = R.id.tds_fl_random_profile_cover_background;
      FrameLayout tdsFlRandomProfileCoverBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsFlRandomProfileCoverBackground == null) {
        break missingId;
      }

      id = R.id.tds_iv_random_profile_img;
      ImageView tdsIvRandomProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvRandomProfileImg == null) {
        break missingId;
      }

      id = R.id.tds_iv_random_profile_reload;
      ImageView tdsIvRandomProfileReload = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvRandomProfileReload == null) {
        break missingId;
      }

      id = R.id.tds_tv_random_profile_name;
      TextView tdsTvRandomProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvRandomProfileName == null) {
        break missingId;
      }

      // This is reached only after all six lookups succeed. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new TdsFragmentRandomProfilePickerBinding((ConstraintLayout) rootView, tdsBtnRandomProfileCancel, tdsBtnRandomProfileConfirm, tdsFlRandomProfileCoverBackground, tdsIvRandomProfileImg, tdsIvRandomProfileReload, tdsTvRandomProfileName);
    }
    // If tds_iv_random_profile_reload is absent, the first four lookups pass and the fifth breaks.
    // The message then ends with that ID's package:id/ resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
