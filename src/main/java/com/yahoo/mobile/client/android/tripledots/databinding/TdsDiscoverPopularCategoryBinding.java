/*
 * Inflates or attaches the popular-category layout and keeps typed references to its root
 * ConstraintLayout and its single RecyclerView. Both inflate overloads end in bind, which looks up
 * the RecyclerView by id. bind then either builds the binding or throws a NullPointerException
 * naming the missing id, so callers get a complete binding or an exception.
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
 * Binds the tds_discover_popular_category layout.
 */
public final class TdsDiscoverPopularCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView tdsRvDiscoverPopularCategory;

  private TdsDiscoverPopularCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView tdsRvDiscoverPopularCategory) {
    this.rootView = rootView;
    this.tdsRvDiscoverPopularCategory = tdsRvDiscoverPopularCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverPopularCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverPopularCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params. The root is
    // added by hand afterward, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tds_discover_popular_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverPopularCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_rv_discover_popular_category;
      RecyclerView tdsRvDiscoverPopularCategory = ViewBindings.findChildViewById(rootView, id);
      if (tdsRvDiscoverPopularCategory == null) {
        break missingId;
      }

      return new TdsDiscoverPopularCategoryBinding((ConstraintLayout) rootView, tdsRvDiscoverPopularCategory);
    }
    // Reached only through the break, when id still holds the id that was not found; its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
