/*
 * Wraps the chat listing search result container layout, whose root is itself a
 * FragmentContainerView, so getRoot and searchResultContainer return the same view. Callers either
 * inflate the layout through the inflate overloads, which then bind the result, or bind an
 * existing view directly.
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

public final class StoFragmentChatListingSearchResultContainerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView searchResultContainer;

  private StoFragmentChatListingSearchResultContainerBinding(
      @NonNull FragmentContainerView rootView, @NonNull FragmentContainerView searchResultContainer
  ) {
    this.rootView = rootView;
    this.searchResultContainer = searchResultContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentChatListingSearchResultContainerBinding bind(@NonNull View rootView) {
    // Checks the argument even though it is annotated non-null, so a null from an unchecked caller
    // fails here with the parameter name instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done: the container is the root itself, cast directly, and a root of any
    // other type throws ClassCastException.
    FragmentContainerView searchResultContainer = (FragmentContainerView) rootView;

    return new StoFragmentChatListingSearchResultContainerBinding(
      (FragmentContainerView) rootView, searchResultContainer);
  }

  @NonNull
  public static StoFragmentChatListingSearchResultContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentChatListingSearchResultContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build suitable layout params, while false keeps it from
    // attaching, so bind gets the layout's root and not the parent.
    View root = inflater.inflate(R.layout.sto_fragment_chat_listing_search_result_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
