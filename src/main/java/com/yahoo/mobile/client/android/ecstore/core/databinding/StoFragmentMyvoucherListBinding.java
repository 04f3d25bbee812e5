/*
 * Binds the sto_fragment_myvoucher_list layout: an included empty-state section, a RecyclerView,
 * and the app's ECSwipeRefreshLayout under a FrameLayout root. The inflate overloads create the
 * layout and delegate to bind. bind finds and checks each part in order and throws naming the
 * first missing ID, so a returned object has every field set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout;

public final class StoFragmentMyvoucherListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding: bind wraps the view found at empty_view, so its inner views are reached
   * through this object.
   */
  @NonNull
  public final StoEmptyContentBinding emptyView;

  @NonNull
  public final RecyclerView myVoucherList;

  @NonNull
  public final ECSwipeRefreshLayout myVoucherRefreshLayout;

  private StoFragmentMyvoucherListBinding(@NonNull FrameLayout rootView,
      @NonNull StoEmptyContentBinding emptyView, @NonNull RecyclerView myVoucherList,
      @NonNull ECSwipeRefreshLayout myVoucherRefreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.myVoucherList = myVoucherList;
    this.myVoucherRefreshLayout = myVoucherRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentMyvoucherListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentMyvoucherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done afterwards with addView, so
    // passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.sto_fragment_myvoucher_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoFragmentMyvoucherListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Bound before the other lookups, so a view missing inside the empty layout is reported by
      // that class before the list or refresh layout are checked.
      StoEmptyContentBinding binding_emptyView = StoEmptyContentBinding.bind(emptyView);

      id = R.id.my_voucher_list;
      RecyclerView myVoucherList = ViewBindings.findChildViewById(rootView, id);
      if (myVoucherList == null) {
        break missingId;
      }

      id = R.id.my_voucher_refresh_layout;
      // The lookup returns whatever view has this ID, typed as ECSwipeRefreshLayout; null leaves
      // the block like the others.
      ECSwipeRefreshLayout myVoucherRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (myVoucherRefreshLayout == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after all three parts were found.
      return new StoFragmentMyvoucherListBinding((FrameLayout) rootView, binding_emptyView,
          myVoucherList, myVoucherRefreshLayout);
    }
    // id still holds the last ID looked up, so the message names the first view in order that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
