/*
 * Binds the tutorial dialog layout, whose root is a CardView, and exposes its two text views as
 * typed fields. inflate builds the view tree and hands it to bind. bind checks both ids and only
 * then constructs the binding; otherwise it throws with the missing resource's name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLayoutLiveHostProfileTutorialAlertDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView goLiveTutorialButton;

  @NonNull
  public final TextView tvName;

  /**
   * Only reachable through bind, so both fields are always the non-null views found under the
   * root.
   */
  private AucLayoutLiveHostProfileTutorialAlertDialogBinding(@NonNull CardView rootView,
      @NonNull TextView goLiveTutorialButton, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.goLiveTutorialButton = goLiveTutorialButton;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLayoutLiveHostProfileTutorialAlertDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLayoutLiveHostProfileTutorialAlertDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the CardView root rather than parent, which bind relies on for
    // its cast; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.auc_layout_live_host_profile_tutorial_alert_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLayoutLiveHostProfileTutorialAlertDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // If go_live_tutorial_button is absent, the break happens with id still set to it, so
      // tv_name is never searched and the error names the first id.
      id = R.id.go_live_tutorial_button;
      TextView goLiveTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (goLiveTutorialButton == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // rootView must be a CardView; any other root type throws ClassCastException here.
      return new AucLayoutLiveHostProfileTutorialAlertDialogBinding((CardView) rootView,
          goLiveTutorialButton, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
