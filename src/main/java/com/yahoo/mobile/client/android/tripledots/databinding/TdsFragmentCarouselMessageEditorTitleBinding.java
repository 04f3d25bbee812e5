/*
 * Binds a ConstraintLayout-rooted layout holding a next-step button, a text field, a step progress
 * view and a count label. Instances come from bind, either directly or after inflate has created
 * the tree. bind requires all four views and throws with the first missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.StepProgressView;

/**
 * Binds the tds_fragment_carousel_message_editor_title layout.
 */
public final class TdsFragmentCarouselMessageEditorTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares the id tds_btn_next_step with the card group layout's button. Each binding searches
   * only below its own root, so the two never pick up each other's view.
   */
  @NonNull
  public final MaterialButton tdsBtnNextStep;

  @NonNull
  public final EditText tdsEtEditorTitle;

  @NonNull
  public final StepProgressView tdsStepProgressView;

  @NonNull
  public final TextView tdsTvCount;

  private TdsFragmentCarouselMessageEditorTitleBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnNextStep, @NonNull EditText tdsEtEditorTitle, @NonNull StepProgressView tdsStepProgressView, @NonNull TextView tdsTvCount) {
    this.rootView = rootView;
    this.tdsBtnNextStep = tdsBtnNextStep;
    this.tdsEtEditorTitle = tdsEtEditorTitle;
    this.tdsStepProgressView = tdsStepProgressView;
    this.tdsTvCount = tdsTvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_carousel_message_editor_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentCarouselMessageEditorTitleBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in the same order as the fields. For a tree missing both
    // tds_et_editor_title and tds_tv_count, the exception names tds_et_editor_title, because the
    // second step breaks before the fourth is tried.
    missingId: {
      id = R.id.tds_btn_next_step;
      MaterialButton tdsBtnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnNextStep == null) {
        break missingId;
      }

      id = R.id.tds_et_editor_title;
      EditText tdsEtEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtEditorTitle == null) {
        break missingId;
      }

      id = R.id.tds_step_progress_view;
      StepProgressView tdsStepProgressView = ViewBindings.findChildViewById(rootView, id);
      if (tdsStepProgressView == null) {
        break missingId;
      }

      id = R.id.tds_tv_count;
      TextView tdsTvCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCount == null) {
        break missingId;
      }

      return new TdsFragmentCarouselMessageEditorTitleBinding((ConstraintLayout) rootView, tdsBtnNextStep, tdsEtEditorTitle, tdsStepProgressView, tdsTvCount);
    }
    // getResourceName gives the full package:type/entry form of the id, which is appended to the
    // fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
