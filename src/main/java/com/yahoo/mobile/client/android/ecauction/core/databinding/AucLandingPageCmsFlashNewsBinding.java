/*
 * Binds a layout whose FrameLayout root holds one ViewFlipper. The flipper is the only child
 * looked up, so a layout without vf_news cannot be bound. Both inflate overloads inflate the
 * layout detached, optionally add it to parent, and then call bind on its root. bind returns an
 * instance only when the flipper is found and the root is a FrameLayout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageCmsFlashNewsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewFlipper vfNews;

  private AucLandingPageCmsFlashNewsBinding(@NonNull FrameLayout rootView,
      @NonNull ViewFlipper vfNews) {
    this.rootView = rootView;
    this.vfNews = vfNews;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageCmsFlashNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageCmsFlashNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. It must be non-null when attachToParent is true,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.auc_landing_page_cms_flash_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageCmsFlashNewsBinding bind(@NonNull View rootView) {
    // Leaves the block if the child is missing; id then holds that child's id.
    int id;
    missingId: {
      // The search covers only views under rootView, so a flipper with this id elsewhere in the
      // window is never picked up.
      id = R.id.vf_news;
      ViewFlipper vfNews = ViewBindings.findChildViewById(rootView, id);
      if (vfNews == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after the flipper is found, so a missing flipper is
      // reported before a wrong root type.
      return new AucLandingPageCmsFlashNewsBinding((FrameLayout) rootView, vfNews);
    }
    // Reached only through the break, with id still set to the flipper's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
