/*
 * Binds a layout made of one FrameLayout that is exposed as fragmentContainer, a spot for hosting
 * a fragment. inflate builds the tree and bind casts the root. No children are looked up, so
 * getRoot and fragmentContainer return the same view.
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

public final class AucItemPageYoutubeFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private AucItemPageYoutubeFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageYoutubeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageYoutubeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_youtube_fragment, parent, false);
    // When attaching, parent must be non-null, because inflate itself was told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageYoutubeFragmentBinding bind(@NonNull View rootView) {
    // A cast of null would pass silently, so null is rejected here before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new AucItemPageYoutubeFragmentBinding((FrameLayout) rootView, fragmentContainer);
  }
}
