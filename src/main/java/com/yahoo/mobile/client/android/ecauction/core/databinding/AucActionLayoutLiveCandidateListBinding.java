/*
 * Wraps the auc_action_layout_live_candidate_list layout in a binding whose only view is its
 * ECSuperMenuActionLayout root. The one-argument inflate delegates with no parent and no
 * attaching, and every path ends in bind, which checks for null and casts the root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout;

/**
 * A view binding class for the view auc_action_layout_live_candidate_list.xml.
 *
 * <p>Provides access to all views in this layout.
 */
public final class AucActionLayoutLiveCandidateListBinding implements ViewBinding {
  @NonNull
  private final ECSuperMenuActionLayout rootView;

  private AucActionLayoutLiveCandidateListBinding(@NonNull ECSuperMenuActionLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperMenuActionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucActionLayoutLiveCandidateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucActionLayoutLiveCandidateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout root, which bind requires, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.auc_action_layout_live_candidate_list, parent, false);
    // Calls addView on the parent, so a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucActionLayoutLiveCandidateListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is some other view type.
    return new AucActionLayoutLiveCandidateListBinding((ECSuperMenuActionLayout) rootView);
  }
}
