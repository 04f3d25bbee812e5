/*
 * Binds the auc_fragment_photo_editor layout, a ConstraintLayout holding a content FrameLayout, a
 * vertical Guideline and four TextViews. inflate produces the view tree and hands its root to
 * bind. bind finds the six children in order and builds the instance, or throws naming the first
 * id not found. No public field refers to the root view; it is reachable only through getRoot.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentPhotoEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout containerPhotoEditorContent;

  /**
   * A Guideline only positions other views in a ConstraintLayout and draws nothing, yet bind still
   * fails if it is absent.
   */
  @NonNull
  public final Guideline guidelinePhotoEditorVertical;

  @NonNull
  public final TextView tvPhotoEditorCancel;

  @NonNull
  public final TextView tvPhotoEditorCrop;

  @NonNull
  public final TextView tvPhotoEditorFinish;

  @NonNull
  public final TextView tvPhotoEditorRotate;

  private AucFragmentPhotoEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout containerPhotoEditorContent,
      @NonNull Guideline guidelinePhotoEditorVertical, @NonNull TextView tvPhotoEditorCancel,
      @NonNull TextView tvPhotoEditorCrop, @NonNull TextView tvPhotoEditorFinish,
      @NonNull TextView tvPhotoEditorRotate) {
    this.rootView = rootView;
    this.containerPhotoEditorContent = containerPhotoEditorContent;
    this.guidelinePhotoEditorVertical = guidelinePhotoEditorVertical;
    this.tvPhotoEditorCancel = tvPhotoEditorCancel;
    this.tvPhotoEditorCrop = tvPhotoEditorCrop;
    this.tvPhotoEditorFinish = tvPhotoEditorFinish;
    this.tvPhotoEditorRotate = tvPhotoEditorRotate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPhotoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPhotoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.auc_fragment_photo_editor, parent, false);
    // Requires a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPhotoEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // No cast precedes the lookups here; a root that is not a ConstraintLayout is only caught by
      // the cast at construction, after all six ids are found.
      id = R.id.container_photo_editor_content;
      FrameLayout containerPhotoEditorContent = ViewBindings.findChildViewById(rootView, id);
      if (containerPhotoEditorContent == null) {
        break missingId;
      }

      id = R.id.guideline_photo_editor_vertical;
      // The lookup's type comes from the assignment, so a view with this id that is not a
      // Guideline fails with ClassCastException rather than the missing-id error.
      Guideline guidelinePhotoEditorVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePhotoEditorVertical == null) {
        break missingId;
      }

      id = R.id.tv_photo_editor_cancel;
      TextView tvPhotoEditorCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoEditorCancel == null) {
        break missingId;
      }

      id = R.id.tv_photo_editor_crop;
      TextView tvPhotoEditorCrop = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoEditorCrop == null) {
        break missingId;
      }

      id = R.id.tv_photo_editor_finish;
      TextView tvPhotoEditorFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoEditorFinish == null) {
        break missingId;
      }

      id = R.id.tv_photo_editor_rotate;
      TextView tvPhotoEditorRotate = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoEditorRotate == null) {
        break missingId;
      }

      return new AucFragmentPhotoEditorBinding((ConstraintLayout) rootView,
          containerPhotoEditorContent, guidelinePhotoEditorVertical, tvPhotoEditorCancel,
          tvPhotoEditorCrop, tvPhotoEditorFinish, tvPhotoEditorRotate);
    }
    // E.g. if only tv_photo_editor_finish is absent, four lookups pass, id is set to that id, and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
