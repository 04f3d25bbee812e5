/*
 * Binds the badge list layout, a ConstraintLayout holding a StoHeartBeatingView and a
 * RecyclerView, to typed fields. Both inflate overloads inflate the layout and hand the root to
 * bind. bind looks up each child by id in a fixed order and either builds the binding or throws,
 * naming the first id it could not find. The binding only holds references and does not change the
 * views.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentBadgeListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoHeartBeatingView badgeLoadingView;

  @NonNull
  public final RecyclerView badgeRecyclerview;

  private StoFragmentBadgeListBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoHeartBeatingView badgeLoadingView, @NonNull RecyclerView badgeRecyclerview) {
    this.rootView = rootView;
    this.badgeLoadingView = badgeLoadingView;
    this.badgeRecyclerview = badgeRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand, so the view that is returned and bound is
    // always the ConstraintLayout root. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_badge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBadgeListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the throw below with id still set to that
    // lookup's id. For example, if badge_loading_view exists but badge_recyclerview does not, the
    // message names badge_recyclerview.
    missingId: {
      id = R.id.badge_loading_view;
      StoHeartBeatingView badgeLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (badgeLoadingView == null) {
        break missingId;
      }

      id = R.id.badge_recyclerview;
      RecyclerView badgeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (badgeRecyclerview == null) {
        break missingId;
      }

      // Reached only when both children were found; the cast requires the root to be a
      // ConstraintLayout.
      return new StoFragmentBadgeListBinding((ConstraintLayout) rootView, badgeLoadingView,
          badgeRecyclerview);
    }
    // Resolves the id left by the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
