/*
 * Exposes the thirteen required views of the tds_fragment_broadcast_editor layout as final typed
 * fields. They include two EditText fields with their count labels, an image with its background,
 * progress bar and clear control, a toolbar and a preview button. Both inflate overloads lead into
 * bind, which searches for each child in a fixed order. It then either passes all thirteen to the
 * private constructor or throws for the first one that is absent. The public fields and the
 * constructor parameters correspond one for one to the lookups in bind.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_broadcast_editor layout.
 */
public final class TdsFragmentBroadcastEditorBinding implements ViewBinding {
  /**
   * Private root. getRoot is the only way to reach it, and it is the same view bind received, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnBroadcastEditorPreview;

  /**
   * Both EditText fields and their count TextViews are bound independently. Nothing in this class
   * links a field to its counter; that is left to the code using the binding.
   */
  @NonNull
  public final EditText tdsEtBroadcastEditorNotificationContent;

  @NonNull
  public final EditText tdsEtBroadcastEditorTitle;

  @NonNull
  public final ImageView tdsIvBroadcastEditorClear;

  @NonNull
  public final ImageView tdsIvBroadcastEditorImage;

  @NonNull
  public final ImageView tdsIvBroadcastEditorImageBackground;

  @NonNull
  public final ProgressBar tdsProgressBarBroadcastEditorImage;

  /**
   * Typed as the AppCompat Toolbar. If the view with this ID in the layout is of an unrelated
   * class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Toolbar tdsToolbar;

  @NonNull
  public final TextView tdsTvBroadcastEditorAction;

  @NonNull
  public final TextView tdsTvBroadcastEditorNotificationContentCount;

  @NonNull
  public final TextView tdsTvBroadcastEditorSectionTitle;

  @NonNull
  public final TextView tdsTvBroadcastEditorSelectImage;

  @NonNull
  public final TextView tdsTvBroadcastEditorTitleCount;

  /**
   * Called only from bind once every argument has been found non-null, so no field of an instance
   * is ever null.
   */
  private TdsFragmentBroadcastEditorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton tdsBtnBroadcastEditorPreview, @NonNull EditText tdsEtBroadcastEditorNotificationContent, @NonNull EditText tdsEtBroadcastEditorTitle, @NonNull ImageView tdsIvBroadcastEditorClear, @NonNull ImageView tdsIvBroadcastEditorImage, @NonNull ImageView tdsIvBroadcastEditorImageBackground, @NonNull ProgressBar tdsProgressBarBroadcastEditorImage, @NonNull Toolbar tdsToolbar, @NonNull TextView tdsTvBroadcastEditorAction, @NonNull TextView tdsTvBroadcastEditorNotificationContentCount, @NonNull TextView tdsTvBroadcastEditorSectionTitle, @NonNull TextView tdsTvBroadcastEditorSelectImage, @NonNull TextView tdsTvBroadcastEditorTitleCount) {
    this.rootView = rootView;
    this.tdsBtnBroadcastEditorPreview = tdsBtnBroadcastEditorPreview;
    this.tdsEtBroadcastEditorNotificationContent = tdsEtBroadcastEditorNotificationContent;
    this.tdsEtBroadcastEditorTitle = tdsEtBroadcastEditorTitle;
    this.tdsIvBroadcastEditorClear = tdsIvBroadcastEditorClear;
    this.tdsIvBroadcastEditorImage = tdsIvBroadcastEditorImage;
    this.tdsIvBroadcastEditorImageBackground = tdsIvBroadcastEditorImageBackground;
    this.tdsProgressBarBroadcastEditorImage = tdsProgressBarBroadcastEditorImage;
    this.tdsToolbar = tdsToolbar;
    this.tdsTvBroadcastEditorAction = tdsTvBroadcastEditorAction;
    this.tdsTvBroadcastEditorNotificationContentCount = tdsTvBroadcastEditorNotificationContentCount;
    this.tdsTvBroadcastEditorSectionTitle = tdsTvBroadcastEditorSectionTitle;
    this.tdsTvBroadcastEditorSelectImage = tdsTvBroadcastEditorSelectImage;
    this.tdsTvBroadcastEditorTitleCount = tdsTvBroadcastEditorTitleCount;
  }

  /**
   * Returns the stored root unchanged, so repeated calls give the same instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBroadcastEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout_ attributes yield no LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies the LayoutParams for the root. attachToParent set to true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static TdsFragmentBroadcastEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root instead of parent, which is the view
    // bind expects.
    View root = inflater.inflate(R.layout.tds_fragment_broadcast_editor, parent, false);
    // Attaching after inflation rather than through the inflater keeps the returned root and the
    // parent distinct.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBroadcastEditorBinding bind(@NonNull View rootView) {
    // Holds the ID being searched for, so the error path after the block can name it.
    int id;
    // A break from any check below jumps past the constructor to the exception. Falling through to
    // the return requires all thirteen lookups to succeed.
    missingId: {
      id = R.id.tds_btn_broadcast_editor_preview;
      // Searches the views under rootView. A null result means no view carries this ID.
      MaterialButton tdsBtnBroadcastEditorPreview = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnBroadcastEditorPreview == null) {
        break missingId;
      }

      id = R.id.tds_et_broadcast_editor_notification_content;
      EditText tdsEtBroadcastEditorNotificationContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtBroadcastEditorNotificationContent == null) {
        break missingId;
      }

      id = R.id.tds_et_broadcast_editor_title;
      EditText tdsEtBroadcastEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsEtBroadcastEditorTitle == null) {
        break missingId;
      }

      id = R.id.tds_iv_broadcast_editor_clear;
      ImageView tdsIvBroadcastEditorClear = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBroadcastEditorClear == null) {
        break missingId;
      }

      id = R.id.tds_iv_broadcast_editor_image;
      ImageView tdsIvBroadcastEditorImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBroadcastEditorImage == null) {
        break missingId;
      }

      id = R.id.tds_iv_broadcast_editor_image_background;
      ImageView tdsIvBroadcastEditorImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvBroadcastEditorImageBackground == null) {
        break missingId;
      }

      // The ProgressBar is bound like the other views, and its visibility is whatever the layout
      // sets until a caller changes it.
      id = R.id.tds_progress_bar_broadcast_editor_image;
      ProgressBar tdsProgressBarBroadcastEditorImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsProgressBarBroadcastEditorImage == null) {
        break missingId;
      }

      id = R.id.tds_toolbar;
      Toolbar tdsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tdsToolbar == null) {
        break missingId;
      }

      id = R.id.tds_tv_broadcast_editor_action;
      TextView tdsTvBroadcastEditorAction = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBroadcastEditorAction == null) {
        break missingId;
      }

      id = R.id.tds_tv_broadcast_editor_notification_content_count;
      TextView tdsTvBroadcastEditorNotificationContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBroadcastEditorNotificationContentCount == null) {
        break missingId;
      }

      id = R.id.tds_tv_broadcast_editor_section_title;
      TextView tdsTvBroadcastEditorSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBroadcastEditorSectionTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_broadcast_editor_select_image;
      TextView tdsTvBroadcastEditorSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBroadcastEditorSelectImage == null) {
        break missingId;
      }

      id = R.id.tds_tv_broadcast_editor_title_count;
      TextView tdsTvBroadcastEditorTitleCount = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvBroadcastEditorTitleCount == null) {
        break missingId;
      }

      // Argument order matches the constructor parameters, and both follow the lookup order above.
      return new TdsFragmentBroadcastEditorBinding((ConstraintLayout) rootView, tdsBtnBroadcastEditorPreview, tdsEtBroadcastEditorNotificationContent, tdsEtBroadcastEditorTitle, tdsIvBroadcastEditorClear, tdsIvBroadcastEditorImage, tdsIvBroadcastEditorImageBackground, tdsProgressBarBroadcastEditorImage, tdsToolbar, tdsTvBroadcastEditorAction, tdsTvBroadcastEditorNotificationContentCount, tdsTvBroadcastEditorSectionTitle, tdsTvBroadcastEditorSelectImage, tdsTvBroadcastEditorTitleCount);
    }
    // Converts the failing numeric ID into a readable package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for the first missing view only. For example, if both the title and the toolbar were
    // absent, only tds_et_broadcast_editor_title is reported, because it is searched first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
