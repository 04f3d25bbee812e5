/*
 * Binds the auc_activity_preference layout, whose LinearLayout root is also the mainFrame field
 * and which holds a toolbar wrapped in its own AucToolbarBinding. inflate feeds bind, and bind
 * checks only the toolbar container by ID, because the main frame is the root itself.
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

public final class AucActivityPreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mainFrame;

  @NonNull
  public final AucToolbarBinding toolbarContainer;

  private AucActivityPreferenceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainFrame, @NonNull AucToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.mainFrame = mainFrame;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActivityPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActivityPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_activity_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActivityPreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed here: mainFrame and rootView are the same object, and a root that is
      // not a LinearLayout fails at this cast with ClassCastException.
      LinearLayout mainFrame = (LinearLayout) rootView;

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // The found container is handed to the nested binding, so callers reach toolbar views
      // through toolbarContainer rather than by ID.
      AucToolbarBinding binding_toolbarContainer = AucToolbarBinding.bind(toolbarContainer);

      return new AucActivityPreferenceBinding((LinearLayout) rootView, mainFrame,
          binding_toolbarContainer);
    }
    // Reached only when toolbar_container is absent, since it is the only ID set inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
