/*
 * Wraps a layout whose root is a LinearLayout holding one RecyclerView, exposing both through
 * typed fields. The inflate overloads build the hierarchy and pass its root to bind. bind reuses
 * the root as the keyword container and looks up the list by id.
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

public final class AucLandingPagePopularKeywordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final LinearLayout landingPagePopularKeyword;

  @NonNull
  public final RecyclerView recyclerView;

  private AucLandingPagePopularKeywordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout landingPagePopularKeyword, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.landingPagePopularKeyword = landingPagePopularKeyword;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPagePopularKeywordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPagePopularKeywordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root. Attaching to a non-null
    // parent is done separately below.
    View root = inflater.inflate(R.layout.auc_landing_page_popular_keyword, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPagePopularKeywordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is set, so a root of the wrong type fails with a
      // ClassCastException rather than the missing-view message. The only break follows the
      // assignment of id, which keeps id definitely assigned at the throw.
      LinearLayout landingPagePopularKeyword = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new AucLandingPagePopularKeywordBinding((LinearLayout) rootView,
          landingPagePopularKeyword, recyclerView);
    }
    // Only a missing recycler_view can reach this line, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
