/*
 * Binds the popular-items section: a LinearLayout root containing one required RecyclerView. bind
 * looks the recycler view up by id and throws naming landing_page_prism_popular_item_recycler_view
 * if it is absent. Otherwise it returns a binding in which landingPagePrismPopularItems and
 * rootView are the same root object.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPagePrismPopularItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding only holds this reference; it sets no adapter or layout manager, so the caller
   * must configure the list.
   */
  @NonNull
  public final RecyclerView landingPagePrismPopularItemRecyclerView;

  @NonNull
  public final LinearLayout landingPagePrismPopularItems;

  private AucLandingPagePrismPopularItemsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView landingPagePrismPopularItemRecyclerView,
      @NonNull LinearLayout landingPagePrismPopularItems) {
    this.rootView = rootView;
    this.landingPagePrismPopularItemRecyclerView = landingPagePrismPopularItemRecyclerView;
    this.landingPagePrismPopularItems = landingPagePrismPopularItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the view stays detached; the addView below attaches it
    // only on request, and a null parent then fails there.
    View root = inflater.inflate(R.layout.auc_landing_page_prism_popular_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismPopularItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.landing_page_prism_popular_item_recycler_view;
      RecyclerView landingPagePrismPopularItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (landingPagePrismPopularItemRecyclerView == null) {
        break missingId;
      }

      // Reached only after the recycler lookup succeeds, so a missing recycler is reported before
      // any ClassCastException from a root that is not a LinearLayout.
      LinearLayout landingPagePrismPopularItems = (LinearLayout) rootView;

      return new AucLandingPagePrismPopularItemsBinding((LinearLayout) rootView,
          landingPagePrismPopularItemRecyclerView, landingPagePrismPopularItems);
    }
    // The only id that can reach here is the recycler's, since that is the sole lookup that breaks
    // out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
