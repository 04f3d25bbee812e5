/*
 * Binds the category-picker breadcrumb layout, a LinearLayout root containing one TextView named
 * cheader, and returns it wrapped with typed access. The layout is inflated first and then passed
 * to bind. bind fails with a NullPointerException naming cheader's ID when that view is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucCategoryPickerBreadcrumbBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cheader;

  private AucCategoryPickerBreadcrumbBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cheader) {
    this.rootView = rootView;
    this.cheader = cheader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucCategoryPickerBreadcrumbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucCategoryPickerBreadcrumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout parameters here; the root joins parent solely through
    // the addView below.
    View root = inflater.inflate(R.layout.auc_category_picker_breadcrumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucCategoryPickerBreadcrumbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cheader;
      TextView cheader = ViewBindings.findChildViewById(rootView, id);
      if (cheader == null) {
        break missingId;
      }

      // Reached only after cheader is found; the cast demands a LinearLayout root.
      return new AucCategoryPickerBreadcrumbBinding((LinearLayout) rootView, cheader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
