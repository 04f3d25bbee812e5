/*
 * Binds the batch delete list layout: a ConstraintLayout with an action row holding cancel and
 * delete CapsuleButtons, an empty-state view, a ViewStub for a loading indicator, and the product
 * RecyclerView. Callers obtain it through inflate or bind. bind resolves six children by id in a
 * fixed order and wraps the empty-state view in its own StoEmptyContentBinding. It returns the
 * binding only if every child was found, and otherwise throws a NullPointerException naming the
 * first missing id, so dropping or renaming one of these ids in the layout breaks callers at bind
 * time.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class StoFragmentBatchDeleteListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final CapsuleButton btnCancel;

  @NonNull
  public final CapsuleButton btnDelete;

  /**
   * Nested binding over the empty-state view; its inner views are reached through this object, not
   * as fields of this class.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  /**
   * Holds the stub as found at bind time; once ViewStub.inflate runs, the stub leaves the
   * hierarchy, so this field never points at the inflated loading view.
   */
  @NonNull
  public final ViewStub loadingProgressViewStub;

  @NonNull
  public final RecyclerView productCollectionBatchDeleteList;

  private StoFragmentBatchDeleteListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actions, @NonNull CapsuleButton btnCancel,
      @NonNull CapsuleButton btnDelete, @NonNull StoEmptyContentBinding emptyView,
      @NonNull ViewStub loadingProgressViewStub,
      @NonNull RecyclerView productCollectionBatchDeleteList) {
    this.rootView = rootView;
    this.actions = actions;
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.emptyView = emptyView;
    this.loadingProgressViewStub = loadingProgressViewStub;
    this.productCollectionBatchDeleteList = productCollectionBatchDeleteList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentBatchDeleteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentBatchDeleteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching happens below so that the inflated root,
    // not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.sto_fragment_batch_delete_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentBatchDeleteListBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the view that was
    // missing.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      CapsuleButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      CapsuleButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Found as a plain View and then handed to StoEmptyContentBinding.bind, which builds the
      // nested binding from it.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.loading_progress_view_stub;
      ViewStub loadingProgressViewStub = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressViewStub == null) {
        break missingId;
      }

      id = R.id.product_collection_batch_delete_list;
      RecyclerView productCollectionBatchDeleteList = ViewBindings.findChildViewById(rootView, id);
      if (productCollectionBatchDeleteList == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast requires the root to be a ConstraintLayout.
      return new StoFragmentBatchDeleteListBinding((ConstraintLayout) rootView, actions, btnCancel,
          btnDelete, binding_emptyView, loadingProgressViewStub, productCollectionBatchDeleteList);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
