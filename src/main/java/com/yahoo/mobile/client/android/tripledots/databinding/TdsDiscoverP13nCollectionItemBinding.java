/*
 * Resolves three children of the tds_discover_p13n_collection_item layout (a
 * DiscoverP13nItemHeaderView, a title TextView and a FrameLayout container) and keeps them with
 * the ConstraintLayout root. Callers get an instance from either inflate overload, which both
 * delegate to bind, or by calling bind on an already inflated tree. bind checks the children in a
 * fixed order and stops at the first missing one, throwing a NullPointerException that names its
 * resource.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.DiscoverP13nItemHeaderView;

/**
 * Binds the tds_discover_p13n_collection_item layout.
 */
public final class TdsDiscoverP13nCollectionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tdsTvDiscoverP13nItemCollectionTitle;

  @NonNull
  public final FrameLayout tdsVgDiscoverP13nItemCollectionContainer;

  @NonNull
  public final DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer;

  /**
   * The parameters follow field order, not bind's lookup order. bind passes them by position, so
   * reordering either side must keep the two in step.
   */
  private TdsDiscoverP13nCollectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tdsTvDiscoverP13nItemCollectionTitle,
      @NonNull FrameLayout tdsVgDiscoverP13nItemCollectionContainer,
      @NonNull DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer) {
    this.rootView = rootView;
    this.tdsTvDiscoverP13nItemCollectionTitle = tdsTvDiscoverP13nItemCollectionTitle;
    this.tdsVgDiscoverP13nItemCollectionContainer = tdsVgDiscoverP13nItemCollectionContainer;
    this.tdsViewDiscoverP13nItemHeaderContainer = tdsViewDiscoverP13nItemHeaderContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nCollectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nCollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed over with attach false, so layout params come from it while adding
    // stays under this method's control.
    View root = inflater.inflate(R.layout.tds_discover_p13n_collection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nCollectionItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run header, title, container. If both title and container were missing, the
    // exception would name tds_tv_discover_p13n_item_collection_title, because the search stops at
    // the first failure.
    missingId: {
      id = R.id.tds_view_discover_p13n_item_header_container;
      DiscoverP13nItemHeaderView tdsViewDiscoverP13nItemHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsViewDiscoverP13nItemHeaderContainer == null) {
        break missingId;
      }

      id = R.id.tds_tv_discover_p13n_item_collection_title;
      TextView tdsTvDiscoverP13nItemCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvDiscoverP13nItemCollectionTitle == null) {
        break missingId;
      }

      id = R.id.tds_vg_discover_p13n_item_collection_container;
      FrameLayout tdsVgDiscoverP13nItemCollectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgDiscoverP13nItemCollectionContainer == null) {
        break missingId;
      }

      return new TdsDiscoverP13nCollectionItemBinding((ConstraintLayout) rootView, tdsTvDiscoverP13nItemCollectionTitle, tdsVgDiscoverP13nItemCollectionContainer, tdsViewDiscoverP13nItemHeaderContainer);
    }
    // Turns the numeric ID into its package:type/entry resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
