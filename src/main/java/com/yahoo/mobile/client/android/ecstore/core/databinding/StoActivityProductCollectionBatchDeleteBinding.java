/*
 * View binding for the product collection batch-delete screen. Its CoordinatorLayout root holds a
 * progress ViewStub, a content FrameLayout and an included toolbar. bind finds the stub, the frame
 * and the toolbar in that order and wraps the toolbar in its own StoToolbarBinding. It throws with
 * the resource name of the first required view that is missing.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoActivityProductCollectionBatchDeleteBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The field refers to the ViewStub object itself, not to any view the stub later inflates, so
   * callers must keep the inflated view themselves.
   */
  @NonNull
  public final ViewStub batchDeleteProgress;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final StoToolbarBinding toolbar;

  private StoActivityProductCollectionBatchDeleteBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewStub batchDeleteProgress, @NonNull FrameLayout contentFrame,
      @NonNull StoToolbarBinding toolbar) {
    this.rootView = rootView;
    this.batchDeleteProgress = batchDeleteProgress;
    this.contentFrame = contentFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityProductCollectionBatchDeleteBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityProductCollectionBatchDeleteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only when requested; attachToParent true with a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_activity_product_collection_batch_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityProductCollectionBatchDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.batch_delete_progress;
      ViewStub batchDeleteProgress = ViewBindings.findChildViewById(rootView, id);
      if (batchDeleteProgress == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the found toolbar child in its nested binding; this is the last lookup, so the stub
      // and the frame must already have been found for it to run.
      StoToolbarBinding binding_toolbar = StoToolbarBinding.bind(toolbar);

      return new StoActivityProductCollectionBatchDeleteBinding((CoordinatorLayout) rootView,
          batchDeleteProgress, contentFrame, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
