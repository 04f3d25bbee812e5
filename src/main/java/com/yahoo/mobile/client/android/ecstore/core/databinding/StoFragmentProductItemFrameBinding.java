/*
 * Binds the product item frame: a CoordinatorLayout root with a FrameLayout content area and a
 * toolbar block. inflate builds the tree and calls bind. bind finds the content frame first and
 * the toolbar second, wrapping the toolbar in its own nested binding. It then returns the holder
 * or throws an exception naming the first absent id.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoFragmentProductItemFrameBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This is the container found under fragment_content_frame inside the root.
   */
  @NonNull
  public final FrameLayout fragmentContentFrame;

  /**
   * Holds the nested binding built from the fragment_frame_toolbar view, not that raw view.
   */
  @NonNull
  public final StoToolbarBinding fragmentFrameToolbar;

  private StoFragmentProductItemFrameBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragmentContentFrame, @NonNull StoToolbarBinding fragmentFrameToolbar) {
    this.rootView = rootView;
    this.fragmentContentFrame = fragmentContentFrame;
    this.fragmentFrameToolbar = fragmentFrameToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentProductItemFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentProductItemFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root rather than the parent, which bind needs. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.sto_fragment_product_item_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentProductItemFrameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If fragment_content_frame is absent, the block exits with id set to that id and the toolbar
    // is never searched.
    missingId: {
      FrameLayout fragmentContentFrame;
      id = R.id.fragment_content_frame;
      fragmentContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContentFrame == null) {
        break missingId;
      }

      View fragmentFrameToolbar;
      id = R.id.fragment_frame_toolbar;
      fragmentFrameToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFrameToolbar == null) {
        break missingId;
      }
      // The toolbar binding is built only after both lookups succeed, so any checks it makes run
      // last.
      StoToolbarBinding binding_fragmentFrameToolbar = StoToolbarBinding.bind(fragmentFrameToolbar);

      // A root that is not a CoordinatorLayout fails this cast with ClassCastException.
      return new StoFragmentProductItemFrameBinding((CoordinatorLayout) rootView,
          fragmentContentFrame, binding_fragmentFrameToolbar);
    }
    // The full resource name, of the form package:id/entry, becomes the end of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
