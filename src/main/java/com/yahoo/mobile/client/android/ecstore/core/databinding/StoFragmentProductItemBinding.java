/*
 * Binds the product item screen, whose ConstraintLayout root holds seven parts: an empty block, a
 * back-to-top button, a bottom bar, tabs, a toolbar, a heart-beating progress view and a
 * RecyclerView. inflate builds the tree and passes it to bind, which finds each part by id in that
 * order. The empty block and the bottom bar are each wrapped in their own nested binding as soon
 * as they are found. bind returns an immutable holder, or it stops at the first absent id and
 * throws.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoFragmentProductItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final FloatingActionButton productItemBackToTopButton;

  /**
   * Holds the nested binding for the product_item_bottom_bar view, so the bar's inner views are
   * reached through this object.
   */
  @NonNull
  public final StoProductItemBottomBarBinding productItemBottomBar;

  @NonNull
  public final TabLayout productItemTabLayout;

  @NonNull
  public final MaterialToolbar productItemToolbar;

  /**
   * Typed as StoHeartBeatingView, and it is looked up under the progressBar id exactly as written.
   */
  @NonNull
  public final StoHeartBeatingView progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private StoFragmentProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoEmptyContentBinding emptyView,
      @NonNull FloatingActionButton productItemBackToTopButton,
      @NonNull StoProductItemBottomBarBinding productItemBottomBar,
      @NonNull TabLayout productItemTabLayout, @NonNull MaterialToolbar productItemToolbar,
      @NonNull StoHeartBeatingView progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.productItemBackToTopButton = productItemBackToTopButton;
    this.productItemBottomBar = productItemBottomBar;
    this.productItemTabLayout = productItemTabLayout;
    this.productItemToolbar = productItemToolbar;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the layout root for bind, since an attaching inflate returns the
    // parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentProductItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if the first five parts are found but progressBar is not, the block exits with
    // id set to R.id.progressBar, and recycler_view is never searched.
    missingId: {
      View emptyView;
      id = R.id.empty_view;
      emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The empty block's binding is built at this point, before the button lookup, so any checks
      // it makes run first.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      FloatingActionButton productItemBackToTopButton;
      id = R.id.product_item_back_to_top_button;
      productItemBackToTopButton = ViewBindings.findChildViewById(rootView, id);
      if (productItemBackToTopButton == null) {
        break missingId;
      }

      View productItemBottomBar;
      id = R.id.product_item_bottom_bar;
      productItemBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (productItemBottomBar == null) {
        break missingId;
      }
      // The bottom bar is found as a plain View and typed only through the nested binding. That
      // binding is built before the tab layout is searched.
      StoProductItemBottomBarBinding binding_productItemBottomBar = StoProductItemBottomBarBinding.bind(productItemBottomBar);

      TabLayout productItemTabLayout;
      id = R.id.product_item_tab_layout;
      productItemTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (productItemTabLayout == null) {
        break missingId;
      }

      MaterialToolbar productItemToolbar;
      id = R.id.product_item_toolbar;
      productItemToolbar = ViewBindings.findChildViewById(rootView, id);
      if (productItemToolbar == null) {
        break missingId;
      }

      StoHeartBeatingView progressBar;
      id = R.id.progressBar;
      progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      RecyclerView recyclerView;
      id = R.id.recycler_view;
      recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all seven parts are found, so a wrong root type
      // shows up here as ClassCastException.
      return new StoFragmentProductItemBinding((ConstraintLayout) rootView, binding_emptyView,
          productItemBackToTopButton, binding_productItemBottomBar, productItemTabLayout,
          productItemToolbar, progressBar, recyclerView);
    }
    // The message names the first missing view by its full resource name, of the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
