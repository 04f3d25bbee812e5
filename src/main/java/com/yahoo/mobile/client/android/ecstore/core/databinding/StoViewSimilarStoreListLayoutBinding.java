/*
 * Binds a layout inflated straight into a caller-supplied parent, so the parent becomes the
 * binding's root and the container, list and title are found under it. Unlike the detached pattern
 * in the other bindings, inflate always attaches and then binds the parent itself. A missing child
 * aborts with its resource name before any binding exists.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoViewSimilarStoreListLayoutBinding implements ViewBinding {
  /**
   * Typed as plain View because it is the caller's parent, whatever its class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout similarStoreContainer;

  @NonNull
  public final RecyclerView similarStoreList;

  @NonNull
  public final TextView similarStoreTitle;

  private StoViewSimilarStoreListLayoutBinding(@NonNull View rootView,
      @NonNull ConstraintLayout similarStoreContainer, @NonNull RecyclerView similarStoreList,
      @NonNull TextView similarStoreTitle) {
    this.rootView = rootView;
    this.similarStoreContainer = similarStoreContainer;
    this.similarStoreList = similarStoreList;
    this.similarStoreTitle = similarStoreTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StoViewSimilarStoreListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory since the layout's views are added directly into it; null fails here
    // before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the layout's views to parent, so they are already in the
    // hierarchy when bind runs.
    inflater.inflate(R.layout.sto_view_similar_store_list_layout, parent);
    // Binding the parent means the lookups run over all of parent's children, including any it
    // held before this call.
    return bind(parent);
  }

  @NonNull
  public static StoViewSimilarStoreListLayoutBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out with its id so it can be reported by name.
    int id;
    missingId: {
      id = R.id.similar_store_container;
      ConstraintLayout similarStoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (similarStoreContainer == null) {
        break missingId;
      }

      id = R.id.similar_store_list;
      RecyclerView similarStoreList = ViewBindings.findChildViewById(rootView, id);
      if (similarStoreList == null) {
        break missingId;
      }

      id = R.id.similar_store_title;
      TextView similarStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (similarStoreTitle == null) {
        break missingId;
      }

      // No cast is made, so any View works as root as long as all three ids are found beneath it.
      return new StoViewSimilarStoreListLayoutBinding(rootView, similarStoreContainer,
          similarStoreList, similarStoreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
