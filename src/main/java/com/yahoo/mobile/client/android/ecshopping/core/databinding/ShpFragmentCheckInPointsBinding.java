/*
 * Binds the check-in points screen layout: a button inside a container, a list, and an included
 * loading layout that gets its own nested binding. inflate builds the view tree and hands it to
 * bind, which finds each child by id in order. If every child is found, bind returns a binding
 * whose fields are all non-null; otherwise it throws, naming the first missing id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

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
import com.yahoo.mobile.client.android.ecshopping.core.R;

public final class ShpFragmentCheckInPointsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton checkInButton;

  @NonNull
  public final FrameLayout checkInButtonContainer;

  @NonNull
  public final RecyclerView checkInPointsList;

  @NonNull
  public final ShpLayoutLoadingViewBinding ecLoadingViewLayout;

  private ShpFragmentCheckInPointsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton checkInButton, @NonNull FrameLayout checkInButtonContainer,
      @NonNull RecyclerView checkInPointsList,
      @NonNull ShpLayoutLoadingViewBinding ecLoadingViewLayout) {
    this.rootView = rootView;
    this.checkInButton = checkInButton;
    this.checkInButtonContainer = checkInButtonContainer;
    this.checkInPointsList = checkInPointsList;
    this.ecLoadingViewLayout = ecLoadingViewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentCheckInPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentCheckInPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attachToParent false lets the root take the parent's
    // layout params; addView attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.shp_fragment_check_in_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentCheckInPointsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, and the code after the block turns that id into the exception message.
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

      id = R.id.ec_loading_view_layout;
      // The included layout's root is fetched as a plain View, since only the nested binding knows
      // its inner structure.
      View ecLoadingViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (ecLoadingViewLayout == null) {
        break missingId;
      }
      // The field stores this nested binding rather than the raw included view.
      ShpLayoutLoadingViewBinding binding_ecLoadingViewLayout = ShpLayoutLoadingViewBinding.bind(ecLoadingViewLayout);

      // The cast requires the layout's top view to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown instead of the missing-view error.
      return new ShpFragmentCheckInPointsBinding((ConstraintLayout) rootView, checkInButton,
          checkInButtonContainer, checkInPointsList, binding_ecLoadingViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
