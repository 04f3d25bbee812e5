/*
 * Binds a layout that is a single FrameLayout serving as the holder for the autoplay fragment. The
 * inflate overloads create the tree, and bind only casts the root, with no child lookups, so root
 * and holder are the same view.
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

public final class AucItemPageYoutubeAutoPlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itempageAutoplayFragmentHolder;

  private AucItemPageYoutubeAutoPlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itempageAutoplayFragmentHolder) {
    this.rootView = rootView;
    this.itempageAutoplayFragmentHolder = itempageAutoplayFragmentHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageYoutubeAutoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageYoutubeAutoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_youtube_auto_play, parent, false);
    // parent may be null only when attachToParent is false, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageYoutubeAutoPlayBinding bind(@NonNull View rootView) {
    // This is the only validation. Casting null succeeds in Java, so without this check a null
    // root would reach the constructor instead of failing here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException at this cast.
    FrameLayout itempageAutoplayFragmentHolder = (FrameLayout) rootView;

    return new AucItemPageYoutubeAutoPlayBinding((FrameLayout) rootView,
        itempageAutoplayFragmentHolder);
  }
}
