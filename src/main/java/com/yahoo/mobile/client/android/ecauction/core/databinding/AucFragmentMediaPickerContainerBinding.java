/*
 * Binds the media picker container layout, a ConstraintLayout root holding one FrameLayout.
 * inflate loads the layout, optionally adds it to a parent, and hands the root to bind. bind
 * resolves the FrameLayout by id and either builds the binding or throws.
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
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMediaPickerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This view is found by id below the root, never as the root itself, so it is a different view
   * from the one getRoot returns.
   */
  @NonNull
  public final FrameLayout vgMediaPickerContainer;

  private AucFragmentMediaPickerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout vgMediaPickerContainer) {
    this.rootView = rootView;
    this.vgMediaPickerContainer = vgMediaPickerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMediaPickerContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMediaPickerContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not the parent, goes to bind, because false is always passed to the
    // inflater. A true attach flag then needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_media_picker_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMediaPickerContainerBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      // This is the only lookup, so reaching the throw always means this id was not found.
      id = R.id.vg_media_picker_container;
      FrameLayout vgMediaPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgMediaPickerContainer == null) {
        break missingId;
      }

      return new AucFragmentMediaPickerContainerBinding((ConstraintLayout) rootView,
          vgMediaPickerContainer);
    }
    // The message ends with the resource name of vg_media_picker_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
