/*
 * Binds a layout rooted at a ConstraintLayout to one FrameLayout child. inflate creates the view
 * tree, attaching to parent only on request, and hands the root to bind; bind finds the
 * FrameLayout by ID and builds the binding, or throws a NullPointerException carrying the ID's
 * resource name.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucUiFragmentImagePickerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout vgAucImagePickerContainer;

  private AucUiFragmentImagePickerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout vgAucImagePickerContainer) {
    this.rootView = rootView;
    this.vgAucImagePickerContainer = vgAucImagePickerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiFragmentImagePickerContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiFragmentImagePickerContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the inflated root; adding to parent below keeps
    // that root as bind's input.
    View root = inflater.inflate(R.layout.auc_ui_fragment_image_picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiFragmentImagePickerContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for failed lookups: success returns from inside, while
    // break falls through to the error with id set.
    missingId: {
      id = R.id.vg_auc_image_picker_container;
      FrameLayout vgAucImagePickerContainer = rootView.findViewById(id);
      if (vgAucImagePickerContainer == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new AucUiFragmentImagePickerContainerBinding((ConstraintLayout) rootView,
          vgAucImagePickerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
