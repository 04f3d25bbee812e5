/*
 * View binding for the sto_activity_bolck_user layout. It holds typed references to the root
 * FrameLayout and to six child views: an empty-state container, two guidelines and three
 * maintenance texts. inflate builds the view tree detached and attaches it only on request, then
 * hands it to bind. bind looks up each required child by ID and throws on the first one missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityBolckUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final FrameLayout announcement;

  @NonNull
  public final ConstraintLayout empty;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final TextView maintenanceClosing;

  @NonNull
  public final TextView maintenanceDescription;

  @NonNull
  public final TextView maintenanceTitle;

  private StoActivityBolckUserBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout announcement,
      @NonNull ConstraintLayout empty, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull TextView maintenanceClosing,
      @NonNull TextView maintenanceDescription, @NonNull TextView maintenanceTitle) {
    this.rootView = rootView;
    this.announcement = announcement;
    this.empty = empty;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.maintenanceClosing = maintenanceClosing;
    this.maintenanceDescription = maintenanceDescription;
    this.maintenanceTitle = maintenanceTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityBolckUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityBolckUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent generate layout params without adding
    // the view; the optional add happens next, so the view is never attached twice.
    View root = inflater.inflate(R.layout.sto_activity_bolck_user, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, so callers asking
      // for attachment must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityBolckUserBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so the failure path after the labelled block can name the
    // view that was not found.
    int id;
    // Any break leaves this block with id still set to the lookup that returned null; only a run
    // with every lookup succeeding reaches the return.
    missingId: {
      // The root is cast rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-ID error.
      FrameLayout announcement = (FrameLayout) rootView;

      id = R.id.empty;
      ConstraintLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.maintenance_closing;
      TextView maintenanceClosing = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceClosing == null) {
        break missingId;
      }

      id = R.id.maintenance_description;
      TextView maintenanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceDescription == null) {
        break missingId;
      }

      id = R.id.maintenance_title;
      TextView maintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitle == null) {
        break missingId;
      }

      return new StoActivityBolckUserBinding((FrameLayout) rootView, announcement, empty,
          guidelineLeft, guidelineRight, maintenanceClosing, maintenanceDescription,
          maintenanceTitle);
    }
    // Converts the failing ID to its resource name for the message; a missing guideline_right, for
    // example, is reported with a name of the form package:id/guideline_right.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
