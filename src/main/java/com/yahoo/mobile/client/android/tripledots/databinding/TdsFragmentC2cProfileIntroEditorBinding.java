/*
 * Holds typed references into the self-introduction editor layout: a ConstraintLayout root plus
 * six child views, among them a TextInputLayout with its edit field, a mask view and a ViewStub.
 * Callers get an instance from either inflate overload or from bind on an existing tree. All three
 * paths resolve the children in bind, and an instance exists only when every lookup succeeded.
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
 * Binds the tds_fragment_c2c_profile_intro_editor layout.
 */
public final class TdsFragmentC2cProfileIntroEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final TextView tdsDone;

  @NonNull
  public final View tdsLoadingMask;

  /**
   * This is the unexpanded stub. Once inflated, Android detaches the stub from the hierarchy, so
   * this field no longer reflects what is on screen, and a second inflate on it throws
   * IllegalStateException.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  @NonNull
  public final TextInputEditText tdsSelfIntroductionEdit;

  @NonNull
  public final TextInputLayout tdsSelfIntroductionInputLayout;

  private TdsFragmentC2cProfileIntroEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsBack, @NonNull TextView tdsDone, @NonNull View tdsLoadingMask, @NonNull ViewStub tdsLoadingViewStub, @NonNull TextInputEditText tdsSelfIntroductionEdit, @NonNull TextInputLayout tdsSelfIntroductionInputLayout) {
    this.rootView = rootView;
    this.tdsBack = tdsBack;
    this.tdsDone = tdsDone;
    this.tdsLoadingMask = tdsLoadingMask;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsSelfIntroductionEdit = tdsSelfIntroductionEdit;
    this.tdsSelfIntroductionInputLayout = tdsSelfIntroductionInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, cast to ConstraintLayout, so callers get the
    // narrower type than the View declared by ViewBinding.
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so only the detached root is produced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_intro_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileIntroEditorBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a single exit for every failed lookup. Each break skips the
    // constructor call and falls through to the throw below, with id still holding the value set
    // just before the failing check, e.g. R.id.tds_loading_view_stub when the stub is absent.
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

      id = R.id.tds_self_introduction_edit;
      TextInputEditText tdsSelfIntroductionEdit = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionEdit == null) {
        break missingId;
      }

      id = R.id.tds_self_introduction_input_layout;
      TextInputLayout tdsSelfIntroductionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tdsSelfIntroductionInputLayout == null) {
        break missingId;
      }

      return new TdsFragmentC2cProfileIntroEditorBinding((ConstraintLayout) rootView, tdsBack, tdsDone, tdsLoadingMask, tdsLoadingViewStub, tdsSelfIntroductionEdit, tdsSelfIntroductionInputLayout);
    }
    // Converting the int id to its resource name makes the error message readable; an id unknown
    // to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
