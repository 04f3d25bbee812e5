/*
 * Binds the filter screen layout, whose root is a CoordinatorLayout, to nine typed child fields.
 * Inflation goes through the layout resource, then bind finds each child by ID in a fixed order,
 * casts it to its declared type, and constructs the binding only when all nine are present. The
 * first absent ID stops the remaining lookups and is reported by name in a NullPointerException,
 * so a partly filled binding is never returned. The root is private and reachable only through
 * getRoot.
 */
package com.yahoo.mobile.client.android.monocle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.monocle.R;
import com.yahoo.mobile.client.android.monocle.view.MNCLoadingView;

public final class YmncFragmentFilterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton ymncClearButton;

  @NonNull
  public final MaterialButton ymncConfirmButton;

  @NonNull
  public final ConstraintLayout ymncConfirmContainer;

  /**
   * Typed as the project's loading view; a layout entry of any other class with this ID makes the
   * cast in bind throw ClassCastException.
   */
  @NonNull
  public final MNCLoadingView ymncLoadingView;

  @NonNull
  public final RecyclerView ymncRecyclerView;

  @NonNull
  public final TextView ymncResultCount;

  @NonNull
  public final FrameLayout ymncSnackbarContainer;

  @NonNull
  public final Toolbar ymncToolbar;

  /**
   * Kept as a plain View because bind does no cast for it, so any view class with this ID is
   * accepted.
   */
  @NonNull
  public final View ymncToolbarDivider;

  /**
   * Only bind calls this, after each lookup returned non-null, so every public field is set once
   * to a live child of rootView.
   */
  private YmncFragmentFilterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton ymncClearButton, @NonNull MaterialButton ymncConfirmButton,
      @NonNull ConstraintLayout ymncConfirmContainer, @NonNull MNCLoadingView ymncLoadingView,
      @NonNull RecyclerView ymncRecyclerView, @NonNull TextView ymncResultCount,
      @NonNull FrameLayout ymncSnackbarContainer, @NonNull Toolbar ymncToolbar,
      @NonNull View ymncToolbarDivider) {
    this.rootView = rootView;
    this.ymncClearButton = ymncClearButton;
    this.ymncConfirmButton = ymncConfirmButton;
    this.ymncConfirmContainer = ymncConfirmContainer;
    this.ymncLoadingView = ymncLoadingView;
    this.ymncRecyclerView = ymncRecyclerView;
    this.ymncResultCount = ymncResultCount;
    this.ymncSnackbarContainer = ymncSnackbarContainer;
    this.ymncToolbar = ymncToolbar;
    this.ymncToolbarDivider = ymncToolbarDivider;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YmncFragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YmncFragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the XML root's layout params are built for
    // the parent's type. A true attachToParent with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.ymnc_fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the same root whether or not it was attached, so the lookups behave the same in
    // both cases.
    return bind(root);
  }

  @NonNull
  public static YmncFragmentFilterBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the code after the block can name the ID that failed.
    int id;
    // A null from any lookup jumps past the return to the throw, skipping later lookups. For
    // example, if both the clear button and the toolbar are absent, only the clear button is
    // reported.
    missingId: {
      id = R.id.ymnc_clear_button;
      MaterialButton ymncClearButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncClearButton == null) {
        break missingId;
      }

      id = R.id.ymnc_confirm_button;
      MaterialButton ymncConfirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (ymncConfirmButton == null) {
        break missingId;
      }

      id = R.id.ymnc_confirm_container;
      ConstraintLayout ymncConfirmContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncConfirmContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_loading_view;
      MNCLoadingView ymncLoadingView = (MNCLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (ymncLoadingView == null) {
        break missingId;
      }

      id = R.id.ymnc_recycler_view;
      RecyclerView ymncRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (ymncRecyclerView == null) {
        break missingId;
      }

      id = R.id.ymnc_result_count;
      TextView ymncResultCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ymncResultCount == null) {
        break missingId;
      }

      id = R.id.ymnc_snackbar_container;
      FrameLayout ymncSnackbarContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (ymncSnackbarContainer == null) {
        break missingId;
      }

      id = R.id.ymnc_toolbar;
      Toolbar ymncToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (ymncToolbar == null) {
        break missingId;
      }

      id = R.id.ymnc_toolbar_divider;
      View ymncToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (ymncToolbarDivider == null) {
        break missingId;
      }

      // The cast assumes the root is a CoordinatorLayout; a root of another class throws
      // ClassCastException here, after every child was found.
      return new YmncFragmentFilterBinding((CoordinatorLayout) rootView, ymncClearButton,
          ymncConfirmButton, ymncConfirmContainer, ymncLoadingView, ymncRecyclerView,
          ymncResultCount, ymncSnackbarContainer, ymncToolbar, ymncToolbarDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the resource name resolved on the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
