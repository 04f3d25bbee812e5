/*
 * Binds the marketing activity layout, a FrameLayout root with an empty-content include, a
 * RecyclerView and a StoHeartBeatingView, to typed fields. Inflation goes through bind, which
 * fetches the children in order. It stops at the first missing child by throwing a
 * NullPointerException carrying that child's resource name.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentMarketingActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView marketingActivityList;

  /**
   * Typed as StoHeartBeatingView, matching the view found under the progressBar ID.
   */
  @NonNull
  public final StoHeartBeatingView progressBar;

  private StoFragmentMarketingActivityBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView marketingActivityList,
      @NonNull StoHeartBeatingView progressBar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.marketingActivityList = marketingActivityList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentMarketingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMarketingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while parent, if given, still supplies layout
    // params. The explicit addView below needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.sto_fragment_marketing_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMarketingActivityBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be reported by name.
    int id;
    // Each lookup sets id first, so a break leaves behind the ID of the view that was not found.
    // The three checks run in the order empty_view, marketing_activity_list, progressBar.
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.marketing_activity_list;
      RecyclerView marketingActivityList = ViewBindings.findChildViewById(rootView, id);
      if (marketingActivityList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      StoHeartBeatingView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the root to be a
      // FrameLayout.
      return new StoFragmentMarketingActivityBinding((FrameLayout) rootView, binding_emptyView,
          marketingActivityList, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
