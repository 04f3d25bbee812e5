/*
 * Binds the chat discover page container layout from
 * R.layout.sto_fragment_chat_discover_page_container. Its root FragmentContainerView is stored as
 * both rootView and discoverPageContainer. Since bind looks up no children, the only failures are
 * a null root or a root that is not a FragmentContainerView.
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

public final class StoFragmentChatDiscoverPageContainerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView discoverPageContainer;

  private StoFragmentChatDiscoverPageContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView discoverPageContainer) {
    this.rootView = rootView;
    this.discoverPageContainer = discoverPageContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentChatDiscoverPageContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentChatDiscoverPageContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the container rather than the parent. Attaching afterwards needs
    // a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.sto_fragment_chat_discover_page_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentChatDiscoverPageContainerBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, since no child lookup would catch it before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself, so no ID search is needed. A root of another type throws
    // ClassCastException here.
    FragmentContainerView discoverPageContainer = (FragmentContainerView) rootView;

    // The same object is passed for both parameters, so getRoot and discoverPageContainer return
    // the identical view.
    return new StoFragmentChatDiscoverPageContainerBinding((FragmentContainerView) rootView, discoverPageContainer);
  }
}
