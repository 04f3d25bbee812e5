/*
 * Wraps the views of the tds_fragment_im_dialog layout in one object, so callers reach its two
 * buttons, container, cover image and two text views through typed fields instead of repeated
 * lookups. Either inflate overload reads the layout and hands the new root to bind. bind looks up
 * each required child by ID in a fixed order and builds the object only when all six are found.
 * The first absent view stops the search and raises a NullPointerException naming its resource, so
 * a caller gets either a complete binding or none.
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
 * Binds the tds_fragment_im_dialog layout.
 */
public final class TdsFragmentImDialogBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. It is typed as FrameLayout because bind casts
   * the supplied root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton tdsBtnImDialogPrimary;

  @NonNull
  public final MaterialButton tdsBtnImDialogSecondary;

  @NonNull
  public final ConstraintLayout tdsContainer;

  @NonNull
  public final ImageView tdsIvImDialogCoverBackground;

  @NonNull
  public final TextView tdsTvImDialogContent;

  @NonNull
  public final TextView tdsTvImDialogTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found and is non-null.
   */
  private TdsFragmentImDialogBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton tdsBtnImDialogPrimary, @NonNull MaterialButton tdsBtnImDialogSecondary, @NonNull ConstraintLayout tdsContainer, @NonNull ImageView tdsIvImDialogCoverBackground, @NonNull TextView tdsTvImDialogContent, @NonNull TextView tdsTvImDialogTitle) {
    this.rootView = rootView;
    this.tdsBtnImDialogPrimary = tdsBtnImDialogPrimary;
    this.tdsBtnImDialogSecondary = tdsBtnImDialogSecondary;
    this.tdsContainer = tdsContainer;
    this.tdsIvImDialogCoverBackground = tdsIvImDialogCoverBackground;
    this.tdsTvImDialogContent = tdsTvImDialogContent;
    this.tdsTvImDialogTitle = tdsTvImDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentImDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and is
    // left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentImDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the parent only supplies layout params. With
    // true, inflate would return the parent instead of the layout root, and bind needs the layout
    // root.
    View root = inflater.inflate(R.layout.tds_fragment_im_dialog, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentImDialogBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so that on a break it still holds the ID of the view that
    // was not found.
    int id;
    // Each break leaves this block and falls through to the error path. Reaching the return inside
    // means all six views were found.
    missingId: {
      id = R.id.tds_btn_im_dialog_primary;
      MaterialButton tdsBtnImDialogPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnImDialogPrimary == null) {
        break missingId;
      }

      id = R.id.tds_btn_im_dialog_secondary;
      MaterialButton tdsBtnImDialogSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tdsBtnImDialogSecondary == null) {
        break missingId;
      }

      id = R.id.tds_container;
      ConstraintLayout tdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsContainer == null) {
        break missingId;
      }

      id = R.id.tds_iv_im_dialog_cover_background;
      ImageView tdsIvImDialogCoverBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvImDialogCoverBackground == null) {
        break missingId;
      }

      id = R.id.tds_tv_im_dialog_content;
      TextView tdsTvImDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvImDialogContent == null) {
        break missingId;
      }

      id = R.id.tds_tv_im_dialog_title;
      TextView tdsTvImDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvImDialogTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even when every child
      // was found.
      return new TdsFragmentImDialogBinding((FrameLayout) rootView, tdsBtnImDialogPrimary, tdsBtnImDialogSecondary, tdsContainer, tdsIvImDialogCoverBackground, tdsTvImDialogContent, tdsTvImDialogTitle);
    }
    // Example: if the primary button is found but the secondary is not, id is
    // R.id.tds_btn_im_dialog_secondary here. getResourceName turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
