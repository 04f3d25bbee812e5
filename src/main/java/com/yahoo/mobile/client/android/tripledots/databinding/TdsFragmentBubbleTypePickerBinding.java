/*
 * Wraps the tds_fragment_bubble_type_picker layout, whose FrameLayout root must contain a
 * FunctionPanel with ID tds_function_panel. inflate creates the tree, and bind either returns the
 * binding or throws naming that ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.FunctionPanel;

/**
 * Binds the tds_fragment_bubble_type_picker layout.
 */
public final class TdsFragmentBubbleTypePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FunctionPanel tdsFunctionPanel;

  private TdsFragmentBubbleTypePickerBinding(@NonNull FrameLayout rootView, @NonNull FunctionPanel tdsFunctionPanel) {
    this.rootView = rootView;
    this.tdsFunctionPanel = tdsFunctionPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentBubbleTypePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentBubbleTypePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. attachToParent set to
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.tds_fragment_bubble_type_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentBubbleTypePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_function_panel;
      FunctionPanel tdsFunctionPanel = ViewBindings.findChildViewById(rootView, id);
      if (tdsFunctionPanel == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new TdsFragmentBubbleTypePickerBinding((FrameLayout) rootView, tdsFunctionPanel);
    }
    // With a single lookup, the only ID this can report is tds_function_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
