/*
 * Wraps the bottom sheet layout, whose root is a LinearLayout, and holds a typed reference to its
 * one required child, the action container LinearLayout. Both inflate factories end in bind, and
 * bind can also be called on a view tree that already exists. bind throws if the child is absent,
 * so a constructed instance always holds both views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  private AucFragmentBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionContainer) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the inflated root here, and attaching is done by
    // hand on the next lines. Passing true for attachToParent therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_fragment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBottomSheetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, R.id.action_container);
      if (actionContainer == null) {
        id = R.id.action_container;
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new AucFragmentBottomSheetBinding((LinearLayout) rootView, actionContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
