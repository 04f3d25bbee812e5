/*
 * Wraps the popular-live fragment layout, whose root must be a FrameLayout holding a RecyclerView
 * with id rv_popular_live. Both inflate overloads funnel into bind, which looks the list up once
 * and keeps it in a final field, so callers reach it as rvPopularLive without searching the tree
 * again.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentPopularLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvPopularLive;

  private AucFragmentPopularLiveBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvPopularLive) {
    this.rootView = rootView;
    this.rvPopularLive = rvPopularLive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPopularLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPopularLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent supply layout params for the root
    // without adding it; the attach step below is done by hand, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.auc_fragment_popular_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPopularLiveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.rv_popular_live;
      RecyclerView rvPopularLive = ViewBindings.findChildViewById(rootView, id);
      if (rvPopularLive == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new AucFragmentPopularLiveBinding((FrameLayout) rootView, rvPopularLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
