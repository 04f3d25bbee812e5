/*
 * Binds the broadcast editor layout, a ConstraintLayout root with thirteen required children, to
 * typed public fields. The children include a preview Button, a title EditText with a count
 * TextView and an underline View, an image area built from ECSuperImageView, RoundedFrameLayout, a
 * nested ConstraintLayout and a ProgressBar, plus a ScrollView. The inflate overloads create the
 * tree and then call bind. bind checks each id in turn and constructs the binding only if every
 * one resolves to a view of the expected type. Otherwise it throws, naming the first id that was
 * absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedFrameLayout;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentBroadcastEditorBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as ConstraintLayout to match the layout's root element.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBroadcastEditorPreview;

  @NonNull
  public final EditText etBroadcastEditorTitle;

  @NonNull
  public final ImageView ivBroadcastEditorClear;

  /**
   * Typed as the custom ECSuperImageView, so the view under iv_broadcast_editor_image must be that
   * class or a subclass of it.
   */
  @NonNull
  public final ECSuperImageView ivBroadcastEditorImage;

  @NonNull
  public final ProgressBar progressBarBroadcastEditorImage;

  @NonNull
  public final ScrollView scrollviewBroadcastEditorContent;

  @NonNull
  public final TextView tvBroadcastEditorAction;

  @NonNull
  public final TextView tvBroadcastEditorSectionTitle;

  @NonNull
  public final TextView tvBroadcastEditorSelectImage;

  @NonNull
  public final TextView tvBroadcastEditorTitleCount;

  /**
   * Distinct from rootView even though both are ConstraintLayouts. This one is found by its id
   * under the root, while rootView is the tree passed to bind.
   */
  @NonNull
  public final ConstraintLayout vgBroadcastEditorImage;

  /**
   * Typed as the custom RoundedFrameLayout, so the view under vg_rounded_broadcast_editor_image
   * must be that class or a subclass of it for bind to succeed.
   */
  @NonNull
  public final RoundedFrameLayout vgRoundedBroadcastEditorImage;

  @NonNull
  public final View viewBroadcastEditorTitleUnderline;

  /**
   * Private so instances come only from bind, which has already checked that all thirteen child
   * arguments are non-null.
   */
  private AucFragmentBroadcastEditorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBroadcastEditorPreview, @NonNull EditText etBroadcastEditorTitle,
      @NonNull ImageView ivBroadcastEditorClear, @NonNull ECSuperImageView ivBroadcastEditorImage,
      @NonNull ProgressBar progressBarBroadcastEditorImage,
      @NonNull ScrollView scrollviewBroadcastEditorContent,
      @NonNull TextView tvBroadcastEditorAction, @NonNull TextView tvBroadcastEditorSectionTitle,
      @NonNull TextView tvBroadcastEditorSelectImage, @NonNull TextView tvBroadcastEditorTitleCount,
      @NonNull ConstraintLayout vgBroadcastEditorImage,
      @NonNull RoundedFrameLayout vgRoundedBroadcastEditorImage,
      @NonNull View viewBroadcastEditorTitleUnderline) {
    this.rootView = rootView;
    this.btnBroadcastEditorPreview = btnBroadcastEditorPreview;
    this.etBroadcastEditorTitle = etBroadcastEditorTitle;
    this.ivBroadcastEditorClear = ivBroadcastEditorClear;
    this.ivBroadcastEditorImage = ivBroadcastEditorImage;
    this.progressBarBroadcastEditorImage = progressBarBroadcastEditorImage;
    this.scrollviewBroadcastEditorContent = scrollviewBroadcastEditorContent;
    this.tvBroadcastEditorAction = tvBroadcastEditorAction;
    this.tvBroadcastEditorSectionTitle = tvBroadcastEditorSectionTitle;
    this.tvBroadcastEditorSelectImage = tvBroadcastEditorSelectImage;
    this.tvBroadcastEditorTitleCount = tvBroadcastEditorTitleCount;
    this.vgBroadcastEditorImage = vgBroadcastEditorImage;
    this.vgRoundedBroadcastEditorImage = vgRoundedBroadcastEditorImage;
    this.viewBroadcastEditorTitleUnderline = viewBroadcastEditorTitleUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBroadcastEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root's layout params are not derived from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBroadcastEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here. addView on the next lines
    // does the attaching, so true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_broadcast_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBroadcastEditorBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The order of lookups fixes which id is reported when several are missing. The first
      // failing one wins and the rest are never checked.
      Button btnBroadcastEditorPreview = ViewBindings.findChildViewById(rootView, R.id.btn_broadcast_editor_preview);
      if (btnBroadcastEditorPreview == null) {
        id = R.id.btn_broadcast_editor_preview;
        break missingId;
      }
      EditText etBroadcastEditorTitle = ViewBindings.findChildViewById(rootView, R.id.et_broadcast_editor_title);
      if (etBroadcastEditorTitle == null) {
        id = R.id.et_broadcast_editor_title;
        break missingId;
      }
      ImageView ivBroadcastEditorClear = ViewBindings.findChildViewById(rootView, R.id.iv_broadcast_editor_clear);
      if (ivBroadcastEditorClear == null) {
        id = R.id.iv_broadcast_editor_clear;
        break missingId;
      }
      // The generic lookup casts to ECSuperImageView at this assignment, so a plain ImageView
      // under this id throws ClassCastException instead of reaching the null check.
      ECSuperImageView ivBroadcastEditorImage = ViewBindings.findChildViewById(rootView, R.id.iv_broadcast_editor_image);
      if (ivBroadcastEditorImage == null) {
        id = R.id.iv_broadcast_editor_image;
        break missingId;
      }
      ProgressBar progressBarBroadcastEditorImage = ViewBindings.findChildViewById(rootView, R.id.progress_bar_broadcast_editor_image);
      if (progressBarBroadcastEditorImage == null) {
        id = R.id.progress_bar_broadcast_editor_image;
        break missingId;
      }
      ScrollView scrollviewBroadcastEditorContent = ViewBindings.findChildViewById(rootView, R.id.scrollview_broadcast_editor_content);
      if (scrollviewBroadcastEditorContent == null) {
        id = R.id.scrollview_broadcast_editor_content;
        break missingId;
      }
      TextView tvBroadcastEditorAction = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_editor_action);
      if (tvBroadcastEditorAction == null) {
        id = R.id.tv_broadcast_editor_action;
        break missingId;
      }
      TextView tvBroadcastEditorSectionTitle = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_editor_section_title);
      if (tvBroadcastEditorSectionTitle == null) {
        id = R.id.tv_broadcast_editor_section_title;
        break missingId;
      }
      TextView tvBroadcastEditorSelectImage = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_editor_select_image);
      if (tvBroadcastEditorSelectImage == null) {
        id = R.id.tv_broadcast_editor_select_image;
        break missingId;
      }
      TextView tvBroadcastEditorTitleCount = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_editor_title_count);
      if (tvBroadcastEditorTitleCount == null) {
        id = R.id.tv_broadcast_editor_title_count;
        break missingId;
      }
      ConstraintLayout vgBroadcastEditorImage = ViewBindings.findChildViewById(rootView, R.id.vg_broadcast_editor_image);
      if (vgBroadcastEditorImage == null) {
        id = R.id.vg_broadcast_editor_image;
        break missingId;
      }
      RoundedFrameLayout vgRoundedBroadcastEditorImage = ViewBindings.findChildViewById(rootView, R.id.vg_rounded_broadcast_editor_image);
      if (vgRoundedBroadcastEditorImage == null) {
        id = R.id.vg_rounded_broadcast_editor_image;
        break missingId;
      }
      // This is the last lookup, and failing here means the twelve before it all succeeded.
      View viewBroadcastEditorTitleUnderline = ViewBindings.findChildViewById(rootView, R.id.view_broadcast_editor_title_underline);
      if (viewBroadcastEditorTitleUnderline == null) {
        id = R.id.view_broadcast_editor_title_underline;
        break missingId;
      }
      // Reached only after every check passes. The cast requires the inflated root to be a
      // ConstraintLayout.
      return new AucFragmentBroadcastEditorBinding((ConstraintLayout) rootView,
          btnBroadcastEditorPreview, etBroadcastEditorTitle, ivBroadcastEditorClear,
          ivBroadcastEditorImage, progressBarBroadcastEditorImage, scrollviewBroadcastEditorContent,
          tvBroadcastEditorAction, tvBroadcastEditorSectionTitle, tvBroadcastEditorSelectImage,
          tvBroadcastEditorTitleCount, vgBroadcastEditorImage, vgRoundedBroadcastEditorImage,
          viewBroadcastEditorTitleUnderline);
    }
    // Example: if progress_bar_broadcast_editor_image is missing, four lookups pass and the fifth
    // sets id and breaks. getResourceName turns that int into its package:id/entry string, which
    // the NullPointerException message carries. The remaining eight ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
