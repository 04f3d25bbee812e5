/*
 * Binds the level description layout, a ConstraintLayout root with a RecyclerView and a
 * StoHeartBeatingView, to typed fields. Inflating reads sto_fragment_level_description and hands
 * the root to bind. bind finds the two children in order and throws a NullPointerException naming
 * the first one that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentLevelDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView levelsDescriptionReyclerview;

  @NonNull
  public final StoHeartBeatingView levelsLoadingView;

  private StoFragmentLevelDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView levelsDescriptionReyclerview,
      @NonNull StoHeartBeatingView levelsLoadingView) {
    this.rootView = rootView;
    this.levelsDescriptionReyclerview = levelsDescriptionReyclerview;
    this.levelsLoadingView = levelsLoadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentLevelDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentLevelDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, the root is added
    // to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.sto_fragment_level_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentLevelDescriptionBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in field order, so when both children are absent the error names
    // levels_description_reyclerview, the first one checked.
    missingId: {
      id = R.id.levels_description_reyclerview;
      RecyclerView levelsDescriptionReyclerview = ViewBindings.findChildViewById(rootView, id);
      if (levelsDescriptionReyclerview == null) {
        break missingId;
      }

      id = R.id.levels_loading_view;
      StoHeartBeatingView levelsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (levelsLoadingView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type fails
      // here with a ClassCastException.
      return new StoFragmentLevelDescriptionBinding((ConstraintLayout) rootView,
          levelsDescriptionReyclerview, levelsLoadingView);
    }
    // This is reached only by a break; getResourceName turns the integer ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
