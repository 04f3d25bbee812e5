/*
 * Inflates or wraps the search layout, which holds a search bar and a fragment container. Both
 * inflate overloads end in bind. bind finds the two children by ID and either returns a binding
 * with both set or throws, naming the first absent ID.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;
import com.yahoo.mobile.client.android.tripledots.ui.SearchBarView;

/**
 * Binds the tds_fragment_search layout.
 */
public final class TdsFragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SearchBarView tdsSearchBar;

  /**
   * FragmentContainerView hosts fragments. Fragment transactions place their content here by
   * targeting its ID, tds_search_container.
   */
  @NonNull
  public final FragmentContainerView tdsSearchContainer;

  private TdsFragmentSearchBinding(@NonNull ConstraintLayout rootView, @NonNull SearchBarView tdsSearchBar, @NonNull FragmentContainerView tdsSearchContainer) {
    this.rootView = rootView;
    this.tdsSearchBar = tdsSearchBar;
    this.tdsSearchContainer = tdsSearchContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached so the layout root is returned. Attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.tds_fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // The search bar is checked before the container, and id keeps the first one not found.
    missingId: {
      id = R.id.tds_search_bar;
      SearchBarView tdsSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchBar == null) {
        break missingId;
      }

      id = R.id.tds_search_container;
      FragmentContainerView tdsSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsSearchContainer == null) {
        break missingId;
      }

      return new TdsFragmentSearchBinding((ConstraintLayout) rootView, tdsSearchBar, tdsSearchContainer);
    }
    // A missing tds_search_container yields a message ending with the
    // package:id/tds_search_container resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
