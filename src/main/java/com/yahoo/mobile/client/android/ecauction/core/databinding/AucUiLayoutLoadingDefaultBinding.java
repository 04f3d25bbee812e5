/*
 * Binds the default loading row: a LinearLayout root holding one Loader found by id. Inflation
 * always ends in bind, which either returns the binding with the loader resolved or throws naming
 * the loader's id. Callers reach the loader through the public field and show or hide the row
 * through getRoot().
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
import com.yahoo.mobile.client.android.libs.mango.Loader;

/**
 * Binding for auc_ui_layout_loading_default: the loading row shown at the end of an endless list.
 */
public final class AucUiLayoutLoadingDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Loader loaderDefault;

  private AucUiLayoutLoadingDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull Loader loaderDefault) {
    this.rootView = rootView;
    this.loaderDefault = loaderDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucUiLayoutLoadingDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the row comes back detached and without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucUiLayoutLoadingDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent only supplies layout params. The addView below attaches
    // the row when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_ui_layout_loading_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucUiLayoutLoadingDefaultBinding bind(@NonNull View rootView) {
    int id;
    // This is the only lookup, so if it breaks, id always holds loader_default and the message
    // names that view.
    missingId: {
      id = R.id.loader_default;
      Loader loaderDefault = ViewBindings.findChildViewById(rootView, id);
      if (loaderDefault == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here.
      return new AucUiLayoutLoadingDefaultBinding((LinearLayout) rootView, loaderDefault);
    }
    // Reached only when the loader is missing. The id is resolved to its resource name so the
    // exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
