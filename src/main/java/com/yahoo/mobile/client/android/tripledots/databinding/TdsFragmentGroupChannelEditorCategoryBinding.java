/*
 * Holds the two views of the group channel category layout, a ChipGroup and a back ImageView,
 * under a ConstraintLayout root. Both inflate methods defer to bind, which checks the chip group
 * first and then the back view. bind throws a NullPointerException that names whichever is missing
 * first; otherwise it returns a holder with final references.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_group_channel_editor_category layout.
 */
public final class TdsFragmentGroupChannelEditorCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This id is shared with the chip group in the full editor binding. This binding sees only the
   * copy under its own root.
   */
  @NonNull
  public final ChipGroup tdsGroupChannelEditorCategoryChipGroup;

  /**
   * This back view's id is reused by the editor and verification layouts. Only the copy inside
   * this layout is bound here.
   */
  @NonNull
  public final ImageView tdsIvGroupChannelEditorCategoryBack;

  private TdsFragmentGroupChannelEditorCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ChipGroup tdsGroupChannelEditorCategoryChipGroup, @NonNull ImageView tdsIvGroupChannelEditorCategoryBack) {
    this.rootView = rootView;
    this.tdsGroupChannelEditorCategoryChipGroup = tdsGroupChannelEditorCategoryChipGroup;
    this.tdsIvGroupChannelEditorCategoryBack = tdsIvGroupChannelEditorCategoryBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout params come from parent, but attaching is left to the explicit addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tds_fragment_group_channel_editor_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentGroupChannelEditorCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id records each lookup before it runs, so if the chip group is absent, the back view is
    // never searched for and the error names the chip group.
    missingId: {
      id = R.id.tds_group_channel_editor_category_chip_group;
      ChipGroup tdsGroupChannelEditorCategoryChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsGroupChannelEditorCategoryChipGroup == null) {
        break missingId;
      }

      id = R.id.tds_iv_group_channel_editor_category_back;
      ImageView tdsIvGroupChannelEditorCategoryBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvGroupChannelEditorCategoryBack == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found, so a root of
      // another type throws a ClassCastException here.
      return new TdsFragmentGroupChannelEditorCategoryBinding((ConstraintLayout) rootView, tdsGroupChannelEditorCategoryChipGroup, tdsIvGroupChannelEditorCategoryBack);
    }
    // This line runs only after a break. It converts the last id attempted into its resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
