/*
 * Binds the loading-dialog layout, exposing its progress Loader and its root FrameLayout. inflate
 * builds the tree from R.layout.shp_fragment_loading_dialog and hands it to bind. bind finds
 * mango_progress below the root, or throws a NullPointerException naming that id.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class ShpFragmentLoadingDialogBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

@NonNull
public final Loader mangoProgress;

/**
 * Same object as rootView, because bind casts the root for it instead of looking it up by id.
 */
@NonNull
public final FrameLayout refreshLayout;

private ShpFragmentLoadingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull Loader mangoProgress, @NonNull FrameLayout refreshLayout) {
    this.rootView = rootView;
    this.mangoProgress = mangoProgress;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpFragmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpFragmentLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as true requires a non-null parent. The parent only supplies layout
    // params here, and attaching is done by hand.
    View root = inflater.inflate(R.layout.shp_fragment_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpFragmentLoadingDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the shared error below, which reports its id.
    int id;
    missingId: {
      id = R.id.mango_progress;
      Loader mangoProgress = ViewBindings.findChildViewById(rootView, id);
      if (mangoProgress == null) {
        break missingId;
      }

      FrameLayout refreshLayout = (FrameLayout) rootView;

      // Both casts throw ClassCastException if the root is not a FrameLayout, and they run only
      // after the loader lookup succeeds.
      return new ShpFragmentLoadingDialogBinding((FrameLayout) rootView, mangoProgress,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
