/*
 * Binds the browsing-history section, a LinearLayout containing a heading text view and a
 * RecyclerView, to typed fields. inflate builds the section root and passes it to bind. bind
 * reuses the root as llProductBrowsingHistory, then looks up the RecyclerView and then the text
 * view. It throws a NullPointerException with the resource name of the first missing ID.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucItemPageBrowsingHistorySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the root itself rather than from a child lookup, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout llProductBrowsingHistory;

  @NonNull
  public final RecyclerView rvProductBrowsingHistory;

  @NonNull
  public final TextView tvProductBrowsingHistory;

  private AucItemPageBrowsingHistorySectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llProductBrowsingHistory,
      @NonNull RecyclerView rvProductBrowsingHistory, @NonNull TextView tvProductBrowsingHistory) {
    this.rootView = rootView;
    this.llProductBrowsingHistory = llProductBrowsingHistory;
    this.rvProductBrowsingHistory = rvProductBrowsingHistory;
    this.tvProductBrowsingHistory = tvProductBrowsingHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageBrowsingHistorySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageBrowsingHistorySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_item_page_browsing_history_section, parent, false);
    // Runs only when attachToParent is true; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageBrowsingHistorySectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException before the RecyclerView is searched for.
      LinearLayout llProductBrowsingHistory = (LinearLayout) rootView;

      // Assigning id before the first possible break is what makes id definitely assigned when the
      // code after the block reads it.
      id = R.id.rv_product_browsing_history;
      RecyclerView rvProductBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvProductBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.tv_product_browsing_history;
      TextView tvProductBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvProductBrowsingHistory == null) {
        break missingId;
      }

      return new AucItemPageBrowsingHistorySectionBinding((LinearLayout) rootView,
          llProductBrowsingHistory, rvProductBrowsingHistory, tvProductBrowsingHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
