/*
 * Binds a layout whose root is a FrameLayout holding a ViewStub, and exposes that stub as a field.
 * inflate builds the tree and passes its root to bind. bind locates the stub by id and throws a
 * NullPointerException naming the id if it is absent.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_view_loading_content layout.
 */
public final class TdsViewLoadingContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the stub itself. Once the stub is inflated and replaced in the hierarchy, this field
   * still points at the stub, not at the view that took its place.
   */
  @NonNull
  public final ViewStub tdsLoadingContentViewStub;

  private TdsViewLoadingContentBinding(@NonNull FrameLayout rootView, @NonNull ViewStub tdsLoadingContentViewStub) {
    this.rootView = rootView;
    this.tdsLoadingContentViewStub = tdsLoadingContentViewStub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsViewLoadingContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsViewLoadingContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_view_loading_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsViewLoadingContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tds_loading_content_view_stub;
      ViewStub tdsLoadingContentViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingContentViewStub == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so binding a view of any other type throws
      // ClassCastException.
      return new TdsViewLoadingContentBinding((FrameLayout) rootView, tdsLoadingContentViewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
