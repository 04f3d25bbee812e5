/*
 * Binds the search-result layout, whose root is itself a FragmentContainerView, with no child
 * lookups. bind checks the root against null and casts it. The same object is then stored both as
 * the root and as searchFragmentFrame.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentSearchResultBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Refers to the same object as rootView, since the layout's root carries this view's role.
   */
  @NonNull
  public final FragmentContainerView searchFragmentFrame;

  private StoFragmentSearchResultBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView searchFragmentFrame) {
    this.rootView = rootView;
    this.searchFragmentFrame = searchFragmentFrame;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_fragment_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentSearchResultBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java; without this check a null root would yield a
    // binding whose fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FragmentContainerView.
    FragmentContainerView searchFragmentFrame = (FragmentContainerView) rootView;

    return new StoFragmentSearchResultBinding((FragmentContainerView) rootView, searchFragmentFrame);
  }
}
