/*
 * Keeps direct references to the views of the chat orders picker page, so callers reach them
 * without repeated ID lookups. Both inflate methods build the tree from
 * auc_fragment_chat_orders_picker_page and pass its root to bind. bind looks up each required
 * child by ID, wraps the included empty-content view in its own binding, and hands everything to
 * the private constructor. After that the object only stores the references; it reads no view
 * state.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentChatOrdersPickerPageBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind fills it by casting the view it was
   * given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton cbSend;

  /**
   * Holds the binding built over the included empty-content view, not the raw view; bind creates
   * it from the child found under R.id.empty_content.
   */
  @NonNull
  public final AucEmptyContentBinding emptyContent;

  @NonNull
  public final Loader loader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvSelectedListingsCount;

  private AucFragmentChatOrdersPickerPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbSend, @NonNull AucEmptyContentBinding emptyContent,
      @NonNull Loader loader, @NonNull RecyclerView recyclerView,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvSelectedListingsCount) {
    this.rootView = rootView;
    this.cbSend = cbSend;
    this.emptyContent = emptyContent;
    this.loader = loader;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.tvSelectedListingsCount = tvSelectedListingsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentChatOrdersPickerPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChatOrdersPickerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attachToRoot stays
    // false so the call returns the layout root rather than parent; attaching is then done by
    // hand, and a true attachToParent with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.auc_fragment_chat_orders_picker_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChatOrdersPickerPageBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below, reporting its ID.
    int id;
    missingId: {
      id = R.id.cb_send;
      // ViewBindings.findChildViewById returns null when no descendant carries the ID, which sends
      // control to the error path.
      CapsuleButton cbSend = ViewBindings.findChildViewById(rootView, id);
      if (cbSend == null) {
        break missingId;
      }

      id = R.id.empty_content;
      View emptyContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyContent == null) {
        break missingId;
      }
      AucEmptyContentBinding binding_emptyContent = AucEmptyContentBinding.bind(emptyContent);

      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_selected_listings_count;
      TextView tvSelectedListingsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedListingsCount == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new AucFragmentChatOrdersPickerPageBinding((ConstraintLayout) rootView, cbSend,
          binding_emptyContent, loader, recyclerView, swipeRefresh, tvSelectedListingsCount);
    }
    // id still holds the first ID that failed: if only the swipe refresh view is absent, the first
    // four checks pass and the message names swipe_refresh in the package:type/entry form
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
