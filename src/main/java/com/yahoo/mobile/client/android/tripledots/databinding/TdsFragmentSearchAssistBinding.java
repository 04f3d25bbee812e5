/*
 * Inflates or wraps the search-assist layout and exposes a result RecyclerView and a loading
 * ViewStub. Both inflate overloads end in bind. bind finds the two children by ID and either
 * returns a complete binding or throws, naming the first absent ID.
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

/**
 * Binds the tds_fragment_search_assist layout.
 */
public final class TdsFragmentSearchAssistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Once inflated, a ViewStub is removed from the hierarchy. This field keeps the detached stub,
   * so the loading view comes from the return value of inflate().
   */
  @NonNull
  public final ViewStub tdsSearchAssistLoadingViewStub;

  @NonNull
  public final RecyclerView tdsSearchRecyclerView;

  private TdsFragmentSearchAssistBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub tdsSearchAssistLoadingViewStub, @NonNull RecyclerView tdsSearchRecyclerView) {
    this.rootView = rootView;
    this.tdsSearchAssistLoadingViewStub = tdsSearchAssistLoadingViewStub;
    this.tdsSearchRecyclerView = tdsSearchRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentSearchAssistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentSearchAssistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached so the returned view is the layout root. A true attachToParent with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.tds_fragment_search_assist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentSearchAssistBinding bind(@NonNull View rootView) {
    int id;
    // The stub is checked before the list, and id holds whichever lookup failed first.
    missingId: {
      id = R.id.tds_search_assist_loading_view_stub;
      ViewStub tdsSearchAssistLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchAssistLoadingViewStub == null) {
        break missingId;
      }

      id = R.id.tds_search_recycler_view;
      RecyclerView tdsSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchRecyclerView == null) {
        break missingId;
      }

      return new TdsFragmentSearchAssistBinding((ConstraintLayout) rootView, tdsSearchAssistLoadingViewStub, tdsSearchRecyclerView);
    }
    // If tds_search_recycler_view is absent, the message ends with its package:id/ resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
