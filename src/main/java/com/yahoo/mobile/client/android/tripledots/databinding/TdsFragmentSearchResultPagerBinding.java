/*
 * Binds the search-result pager page: an EmptyView, a ViewStub for the loading state and a
 * RecyclerView, all found below a ConstraintLayout root. Callers get an instance through either
 * inflate overload or through bind on an existing view. Every path ends in bind, which checks that
 * all three children exist before any instance is built, so a constructed binding never holds a
 * null field.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView;

/**
 * Binds the tds_fragment_search_result_pager layout.
 */
public final class TdsFragmentSearchResultPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyView tdsSearchEmptyView;

  /**
   * Holds the stub as it was at bind time. Once the stub is inflated it removes itself from the
   * hierarchy, so this reference then points at a detached view.
   */
  @NonNull
  public final ViewStub tdsSearchResultLoadingViewStub;

  @NonNull
  public final RecyclerView tdsSearchResultPagerRecyclerview;

  private TdsFragmentSearchResultPagerBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyView tdsSearchEmptyView, @NonNull ViewStub tdsSearchResultLoadingViewStub, @NonNull RecyclerView tdsSearchResultPagerRecyclerview) {
    this.rootView = rootView;
    this.tdsSearchEmptyView = tdsSearchEmptyView;
    this.tdsSearchResultLoadingViewStub = tdsSearchResultLoadingViewStub;
    this.tdsSearchResultPagerRecyclerview = tdsSearchResultPagerRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentSearchResultPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes on the root element are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentSearchResultPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_search_result_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentSearchResultPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_search_empty_view;
      EmptyView tdsSearchEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchEmptyView == null) {
        break missingId;
      }

      // This lookup must run before the stub is inflated. An inflated ViewStub has removed itself,
      // so calling bind afterwards would report this ID as missing.
      id = R.id.tds_search_result_loading_view_stub;
      ViewStub tdsSearchResultLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchResultLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_search_result_pager_recyclerview;
      RecyclerView tdsSearchResultPagerRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchResultPagerRecyclerview == null) {
        break missingId;
      }

      return new TdsFragmentSearchResultPagerBinding((ConstraintLayout) rootView, tdsSearchEmptyView, tdsSearchResultLoadingViewStub, tdsSearchResultPagerRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
