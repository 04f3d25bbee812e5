/*
 * Binds the more-badge list layout, a FrameLayout root with a RecyclerView and an
 * ECSwipeRefreshLayout, to typed fields. inflate reads sto_fragment_more_badge_list and passes the
 * root to bind. bind returns the binding only if both children are found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentMoreBadgeListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView moreBadgeRecyclerview;

  @NonNull
  public final ECSwipeRefreshLayout trophyRefreshLayout;

  private StoFragmentMoreBadgeListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView moreBadgeRecyclerview,
      @NonNull ECSwipeRefreshLayout trophyRefreshLayout) {
    this.rootView = rootView;
    this.moreBadgeRecyclerview = moreBadgeRecyclerview;
    this.trophyRefreshLayout = trophyRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentMoreBadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached, and the inflater has no
    // parent from which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMoreBadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_more_badge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMoreBadgeListBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Lookup order matters only for the error. With both views absent, id is still
    // more_badge_recyclerview when the first break fires, so that is the name reported.
    missingId: {
      id = R.id.more_badge_recyclerview;
      RecyclerView moreBadgeRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (moreBadgeRecyclerview == null) {
        break missingId;
      }

      id = R.id.trophy_refresh_layout;
      ECSwipeRefreshLayout trophyRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (trophyRefreshLayout == null) {
        break missingId;
      }

      return new StoFragmentMoreBadgeListBinding((FrameLayout) rootView, moreBadgeRecyclerview,
          trophyRefreshLayout);
    }
    // Reached only by a break. getResourceName returns the full name in package:type/entry form,
    // and the thrown NullPointerException carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
