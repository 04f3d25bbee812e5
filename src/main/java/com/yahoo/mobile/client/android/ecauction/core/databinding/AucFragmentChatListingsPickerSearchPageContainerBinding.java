/*
 * Exposes a layout whose only bound view is its FrameLayout root, available both from getRoot and
 * as searchPageContainer. bind performs no id lookups. It fails only on a null root or a root that
 * is not a FrameLayout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentChatListingsPickerSearchPageContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchPageContainer;

  /**
   * Both arguments are the same FrameLayout when called from bind.
   */
  private AucFragmentChatListingsPickerSearchPageContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchPageContainer) {
    this.rootView = rootView;
    this.searchPageContainer = searchPageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentChatListingsPickerSearchPageContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChatListingsPickerSearchPageContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand so that the inflated root
    // is returned.
    View root = inflater.inflate(R.layout.auc_fragment_chat_listings_picker_search_page_container, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChatListingsPickerSearchPageContainerBinding bind(@NonNull View rootView) {
    // With no id lookup to fail first, a null root is rejected here. The message is just the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so this cast throws ClassCastException if the layout's
    // root is not a FrameLayout.
    FrameLayout searchPageContainer = (FrameLayout) rootView;

    return new AucFragmentChatListingsPickerSearchPageContainerBinding((FrameLayout) rootView,
         searchPageContainer);
  }
}
