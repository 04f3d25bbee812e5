/*
 * Binds the media picker layout, a ConstraintLayout root holding one RecyclerView. inflate loads
 * the layout, and bind looks up the list by id, returning the binding or throwing a
 * NullPointerException that names the missing id.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentMediaPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvMediaPicker;

  private AucFragmentMediaPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvMediaPicker) {
    this.rootView = rootView;
    this.rvMediaPicker = rvMediaPicker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMediaPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that it returns the layout root. With attachToParent true,
    // that root is added to the parent afterward, so the parent must not be null in that case.
    View root = inflater.inflate(R.layout.auc_fragment_media_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMediaPickerBinding bind(@NonNull View rootView) {
    // On the first missing child, break out and report its id.
    int id;
    missingId: {
      id = R.id.rv_media_picker;
      // The lookup searches below the root for this id. A view of another type under this id fails
      // the assignment cast with ClassCastException.
      RecyclerView rvMediaPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvMediaPicker == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, after the lookup, so a wrong root type shows up
      // only once the child has been found.
      return new AucFragmentMediaPickerBinding((ConstraintLayout) rootView, rvMediaPicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
