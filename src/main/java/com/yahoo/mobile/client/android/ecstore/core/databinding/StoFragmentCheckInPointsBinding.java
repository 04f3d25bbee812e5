/*
 * Binds the check-in points layout: a button inside its own container, a list and an included
 * empty-content layout. bind finds the four children by id in order and fails on the first missing
 * one with its resource name; the empty view is wrapped in its own binding before the object is
 * built. inflate creates the layout and hands its root to bind.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentCheckInPointsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton checkInButton;

  @NonNull
  public final FrameLayout checkInButtonContainer;

  @NonNull
  public final RecyclerView checkInPointsList;

  /**
   * Holds the binding of the included empty-content layout, not the raw view, so callers reach its
   * children through this object.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  private StoFragmentCheckInPointsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton checkInButton, @NonNull FrameLayout checkInButtonContainer,
      @NonNull RecyclerView checkInPointsList, @NonNull StoEmptyContentBinding emptyView) {
    this.rootView = rootView;
    this.checkInButton = checkInButton;
    this.checkInButtonContainer = checkInButtonContainer;
    this.checkInPointsList = checkInPointsList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentCheckInPointsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.check_in_button;
      MaterialButton checkInButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInButton == null) {
        break missingId;
      }

      id = R.id.check_in_button_container;
      FrameLayout checkInButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkInButtonContainer == null) {
        break missingId;
      }

      id = R.id.check_in_points_list;
      RecyclerView checkInPointsList = ViewBindings.findChildViewById(rootView, id);
      if (checkInPointsList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Looked up as a plain View because only its presence is checked here; its contents are left
      // to the included layout's binding.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a found view.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      return new StoFragmentCheckInPointsBinding((ConstraintLayout) rootView, checkInButton,
          checkInButtonContainer, checkInPointsList, binding_emptyView);
    }
    // id names whichever of the four lookups failed; e.g. a layout lacking check_in_points_list
    // reports that id even though the button and its container were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentCheckInPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentCheckInPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_check_in_points, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
