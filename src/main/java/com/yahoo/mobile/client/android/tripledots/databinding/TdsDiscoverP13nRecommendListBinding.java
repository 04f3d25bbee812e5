/*
 * Keeps the RecyclerView of the tds_discover_p13n_recommend_list layout alongside its
 * ConstraintLayout root, so callers can reach it without a lookup. Both inflate overloads end in
 * bind, which builds the instance or throws a NullPointerException naming the missing ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_p13n_recommend_list layout.
 */
public final class TdsDiscoverP13nRecommendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tdsRvDiscoverP13nRecommend;

  private TdsDiscoverP13nRecommendListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView tdsRvDiscoverP13nRecommend) {
    this.rootView = rootView;
    this.tdsRvDiscoverP13nRecommend = tdsRvDiscoverP13nRecommend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverP13nRecommendListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverP13nRecommendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false takes layout params from it without adding the root yet.
    View root = inflater.inflate(R.layout.tds_discover_p13n_recommend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverP13nRecommendListBinding bind(@NonNull View rootView) {
    int id;
    // A missing RecyclerView breaks out to the throw with id still holding its ID.
    missingId: {
      id = R.id.tds_rv_discover_p13n_recommend;
      RecyclerView tdsRvDiscoverP13nRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvDiscoverP13nRecommend == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new TdsDiscoverP13nRecommendListBinding((ConstraintLayout) rootView, tdsRvDiscoverP13nRecommend);
    }
    // The resource name makes the message readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
