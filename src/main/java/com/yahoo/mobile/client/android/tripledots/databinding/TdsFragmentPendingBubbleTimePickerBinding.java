/*
 * Inflates or wraps the pending-bubble time picker layout and exposes eleven typed child views: a
 * toolbar, a switch, end-time, save-draft and submit buttons, description and warning texts, a
 * divider, and a loading container with a progress bar and progress text. Both inflate overloads
 * end in bind. bind resolves each view by ID in a fixed order and either returns a binding with
 * every field non-null or throws, naming the first absent ID. The binding only holds references
 * and sets no listeners or view state.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_pending_bubble_time_picker layout.
 */
public final class TdsFragmentPendingBubbleTimePickerBinding implements ViewBinding {
  /**
   * This field is kept private and returned by getRoot. bind casts the given root to
   * ConstraintLayout, so passing a view of any other type throws ClassCastException instead of
   * producing a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The divider is declared as a plain View, so only View methods such as visibility are available
   * without a cast.
   */
  @NonNull
  public final View tdsActionTopDivider;

  @NonNull
  public final MaterialButton tdsBtnFragmentPendingBubbleEndTime;

  /**
   * The progress indicator and its text are separate fields. Updating one does not touch the
   * other, so callers must keep the bar and the label in step themselves.
   */
  @NonNull
  public final LinearProgressIndicator tdsLoadingProgress;

  @NonNull
  public final TextView tdsLoadingProgressText;

  @NonNull
  public final FrameLayout tdsLoadingViewContainer;

  @NonNull
  public final TextView tdsPendingBubbleDescription;

  @NonNull
  public final TextView tdsPendingBubbleWarning;

  @NonNull
  public final SwitchMaterial tdsPendingSwitch;

  @NonNull
  public final MaterialButton tdsSaveDraft;

  @NonNull
  public final MaterialButton tdsSubmit;

  @NonNull
  public final Toolbar tdsToolbar;

  /**
   * The constructor is private, so bind is the only way to build an instance. All eleven
   * references are fixed here and cannot be reassigned later.
   */
  private TdsFragmentPendingBubbleTimePickerBinding(@NonNull ConstraintLayout rootView, @NonNull View tdsActionTopDivider, @NonNull MaterialButton tdsBtnFragmentPendingBubbleEndTime, @NonNull LinearProgressIndicator tdsLoadingProgress, @NonNull TextView tdsLoadingProgressText, @NonNull FrameLayout tdsLoadingViewContainer, @NonNull TextView tdsPendingBubbleDescription, @NonNull TextView tdsPendingBubbleWarning, @NonNull SwitchMaterial tdsPendingSwitch, @NonNull MaterialButton tdsSaveDraft, @NonNull MaterialButton tdsSubmit, @NonNull Toolbar tdsToolbar) {
    this.rootView = rootView;
    this.tdsActionTopDivider = tdsActionTopDivider;
    this.tdsBtnFragmentPendingBubbleEndTime = tdsBtnFragmentPendingBubbleEndTime;
    this.tdsLoadingProgress = tdsLoadingProgress;
    this.tdsLoadingProgressText = tdsLoadingProgressText;
    this.tdsLoadingViewContainer = tdsLoadingViewContainer;
    this.tdsPendingBubbleDescription = tdsPendingBubbleDescription;
    this.tdsPendingBubbleWarning = tdsPendingBubbleWarning;
    this.tdsPendingSwitch = tdsPendingSwitch;
    this.tdsSaveDraft = tdsSaveDraft;
    this.tdsSubmit = tdsSubmit;
    this.tdsToolbar = tdsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentPendingBubbleTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout parameters from the XML are dropped. Use the
    // three-argument overload when the view will go into a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentPendingBubbleTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates without attaching so that the returned view is the layout root and not the
    // parent. The root is added manually afterwards. When attachToParent is true, a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.tds_fragment_pending_bubble_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentPendingBubbleTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its ID into id. When a lookup returns null, the break leaves id on
    // that view, and the lookups after it are skipped. The order here decides which ID is reported
    // when several are absent: the divider is checked first and the toolbar last.
    missingId: {
      id = R.id.tds_action_top_divider;
      View tdsActionTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (tdsActionTopDivider == null) {
        break missingId;
      }

      id = R.id.tds_btn_fragment_pending_bubble_end_time;
      MaterialButton tdsBtnFragmentPendingBubbleEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnFragmentPendingBubbleEndTime == null) {
        break missingId;
      }

      id = R.id.tds_loading_progress;
      LinearProgressIndicator tdsLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingProgress == null) {
        break missingId;
      }

      id = R.id.tds_loading_progress_text;
      TextView tdsLoadingProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingProgressText == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_container;
      FrameLayout tdsLoadingViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewContainer == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_description;
      TextView tdsPendingBubbleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleDescription == null) {
        break missingId;
      }

      id = R.id.tds_pending_bubble_warning;
      TextView tdsPendingBubbleWarning = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingBubbleWarning == null) {
        break missingId;
      }

      id = R.id.tds_pending_switch;
      SwitchMaterial tdsPendingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tdsPendingSwitch == null) {
        break missingId;
      }

      id = R.id.tds_save_draft;
      MaterialButton tdsSaveDraft = ViewBindings.findChildViewById(rootView, id);
      if (tdsSaveDraft == null) {
        break missingId;
      }

      id = R.id.tds_submit;
      MaterialButton tdsSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tdsSubmit == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      // This cast is reached only after all eleven lookups found a view. A root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new TdsFragmentPendingBubbleTimePickerBinding((ConstraintLayout) rootView, tdsActionTopDivider, tdsBtnFragmentPendingBubbleEndTime, tdsLoadingProgress, tdsLoadingProgressText, tdsLoadingViewContainer, tdsPendingBubbleDescription, tdsPendingBubbleWarning, tdsPendingSwitch, tdsSaveDraft, tdsSubmit, tdsToolbar);
    }
    // For example, if tds_submit is absent, the earlier nine lookups pass and the tenth breaks.
    // The exception then reads "Missing required view with ID: " followed by the
    // package:id/tds_submit resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
