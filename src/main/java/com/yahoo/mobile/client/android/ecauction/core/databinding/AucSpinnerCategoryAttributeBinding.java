/*
 * Binds the auc_spinner_category_attribute layout: a RelativeLayout root holding one TextView,
 * tv_spinner_option. Both inflate overloads funnel into bind, which performs the single lookup.
 * bind either returns the binding or throws a NullPointerException carrying the resource name of
 * the absent view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucSpinnerCategoryAttributeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvSpinnerOption;

  private AucSpinnerCategoryAttributeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvSpinnerOption) {
    this.rootView = rootView;
    this.tvSpinnerOption = tvSpinnerOption;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucSpinnerCategoryAttributeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's own layout attributes are not turned into LayoutParams
    // until a container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucSpinnerCategoryAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. When attachToParent is true, the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_spinner_category_attribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucSpinnerCategoryAttributeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.tv_spinner_option;
      // A view with this id but a different type fails with ClassCastException here rather than
      // reaching the missing-id path.
      TextView tvSpinnerOption = ViewBindings.findChildViewById(rootView, id);
      if (tvSpinnerOption == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only once the lookup has succeeded.
      return new AucSpinnerCategoryAttributeBinding((RelativeLayout) rootView, tvSpinnerOption);
    }
    // For example, a root with no tv_spinner_option child produces a message ending in that id's
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
