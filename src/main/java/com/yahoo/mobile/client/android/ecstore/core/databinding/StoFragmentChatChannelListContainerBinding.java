/*
 * Binds the chat channel list container layout from
 * R.layout.sto_fragment_chat_channel_list_container. Its root is a FragmentContainerView that
 * serves as both rootView and channelListContainer. bind performs no child lookups, so it fails
 * only on a null root or on a root of another type.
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

public final class StoFragmentChatChannelListContainerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView channelListContainer;

  private StoFragmentChatChannelListContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView channelListContainer) {
    this.rootView = rootView;
    this.channelListContainer = channelListContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentChatChannelListContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentChatChannelListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the container itself. addView then attaches it when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_chat_channel_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentChatChannelListContainerBinding bind(@NonNull View rootView) {
    // No lookup runs that would reject a null root, so the null check happens here, before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root throws ClassCastException if the layout's root is not a
    // FragmentContainerView. Both fields receive this same object.
    FragmentContainerView channelListContainer = (FragmentContainerView) rootView;

    return new StoFragmentChatChannelListContainerBinding((FragmentContainerView) rootView, channelListContainer);
  }
}
