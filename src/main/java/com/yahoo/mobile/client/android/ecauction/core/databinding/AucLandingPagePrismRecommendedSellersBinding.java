/*
 * Inflates the auc_landing_page_prism_recommended_sellers layout, whose root LinearLayout holds a
 * RecyclerView, and exposes both views as fields. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up the RecyclerView by id and returns the binding, or throws a
 * NullPointerException naming the id it could not find.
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

public final class AucLandingPagePrismRecommendedSellersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout landingPagePrismRecommendedSellers;

  @NonNull
  public final RecyclerView recyclerView;

  private AucLandingPagePrismRecommendedSellersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout landingPagePrismRecommendedSellers,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.landingPagePrismRecommendedSellers = landingPagePrismRecommendedSellers;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The add happens on the next line only when asked, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_prism_recommended_sellers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePrismRecommendedSellersBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    LinearLayout landingPagePrismRecommendedSellers = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new AucLandingPagePrismRecommendedSellersBinding((LinearLayout) rootView,
          landingPagePrismRecommendedSellers, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
