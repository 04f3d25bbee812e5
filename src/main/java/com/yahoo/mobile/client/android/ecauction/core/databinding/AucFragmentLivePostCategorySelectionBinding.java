/*
 * Binds a layout rooted in a ConstraintLayout that holds a RadioGroup of options, a CapsuleButton,
 * a divider view, a header and a cancel image. Both inflate paths end in bind, which looks up the
 * five children in declaration order. It then passes them, with the cast root, to the private
 * constructor. A missing child stops the lookups at once and raises a NullPointerException
 * carrying that child's resource name, so a returned object never has a null field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentLivePostCategorySelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup categoryOptionGroup;

  @NonNull
  public final CapsuleButton confirmButton;

  /**
   * Held as a plain View, so any view type under divider_footer satisfies the lookup.
   */
  @NonNull
  public final View dividerFooter;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivCancel;

  private AucFragmentLivePostCategorySelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup categoryOptionGroup, @NonNull CapsuleButton confirmButton,
      @NonNull View dividerFooter, @NonNull ConstraintLayout header, @NonNull ImageView ivCancel) {
    this.rootView = rootView;
    this.categoryOptionGroup = categoryOptionGroup;
    this.confirmButton = confirmButton;
    this.dividerFooter = dividerFooter;
    this.header = header;
    this.ivCancel = ivCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no parent layout parameters and is not
   * attached.
   */
  @NonNull
  public static AucFragmentLivePostCategorySelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentLivePostCategorySelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lends layout parameters here. If attachToParent is true and parent is
    // null, addView below fails.
    View root = inflater.inflate(R.layout.auc_fragment_live_post_category_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentLivePostCategorySelectionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      id = R.id.category_option_group;
      RadioGroup categoryOptionGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoryOptionGroup == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      CapsuleButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The order matters only for the error. If both divider_footer and header were missing, the
      // exception would name divider_footer.
      id = R.id.divider_footer;
      View dividerFooter = ViewBindings.findChildViewById(rootView, id);
      if (dividerFooter == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after every child is found, so a missing child is
      // reported before a wrong root type would be.
      return new AucFragmentLivePostCategorySelectionBinding((ConstraintLayout) rootView,
          categoryOptionGroup, confirmButton, dividerFooter, header, ivCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
