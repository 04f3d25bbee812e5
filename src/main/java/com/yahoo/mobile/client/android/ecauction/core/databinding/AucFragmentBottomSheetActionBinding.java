/*
 * Binds a bottom-sheet action layout: an ImageView and two TextViews, found under
 * tv_bottom_sheet_action_desc and tv_bottom_sheet_action_title, below a ConstraintLayout root.
 * inflate produces the root and bind resolves the three views, or throws a NullPointerException
 * naming the first id it fails to find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBottomSheetActionBinding implements ViewBinding {
  /**
   * Set from the view handed to bind, cast to ConstraintLayout only after all three lookups
   * succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBottomSheetActionIcon;

  @NonNull
  public final TextView tvBottomSheetActionDesc;

  @NonNull
  public final TextView tvBottomSheetActionTitle;

  /**
   * The description TextView comes before the title TextView. Both have the same type, so swapping
   * those two arguments would still compile but would cross the fields.
   */
  private AucFragmentBottomSheetActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBottomSheetActionIcon, @NonNull TextView tvBottomSheetActionDesc,
      @NonNull TextView tvBottomSheetActionTitle) {
    this.rootView = rootView;
    this.ivBottomSheetActionIcon = ivBottomSheetActionIcon;
    this.tvBottomSheetActionDesc = tvBottomSheetActionDesc;
    this.tvBottomSheetActionTitle = tvBottomSheetActionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBottomSheetActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload; the root is neither parented nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBottomSheetActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind always sees the inflated root. parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_bottom_sheet_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBottomSheetActionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Checks run in the order icon, description, title. A layout lacking both text views is
    // therefore reported as missing tv_bottom_sheet_action_desc.
    missingId: {
      id = R.id.iv_bottom_sheet_action_icon;
      ImageView ivBottomSheetActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomSheetActionIcon == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_action_desc;
      TextView tvBottomSheetActionDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetActionDesc == null) {
        break missingId;
      }

      id = R.id.tv_bottom_sheet_action_title;
      TextView tvBottomSheetActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomSheetActionTitle == null) {
        break missingId;
      }

      return new AucFragmentBottomSheetActionBinding((ConstraintLayout) rootView,
          ivBottomSheetActionIcon, tvBottomSheetActionDesc, tvBottomSheetActionTitle);
    }
    // Turns the failing id into its resource name, so the exception names the view instead of
    // showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
