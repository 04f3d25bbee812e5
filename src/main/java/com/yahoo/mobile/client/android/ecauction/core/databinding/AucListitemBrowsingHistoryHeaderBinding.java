/*
 * Binds the browsing-history header layout's two TextViews, a delete-all label and a title, to
 * typed fields. inflate inflates the layout, optionally attaches it, and hands the root to bind.
 * bind looks up both views beneath that root and returns the binding, or throws with the first id
 * it could not find.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemBrowsingHistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvListitemBrowsingHistoryHeaderDeleteAll;

  @NonNull
  public final TextView tvListitemBrowsingHistoryHeaderTitle;

  private AucListitemBrowsingHistoryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvListitemBrowsingHistoryHeaderDeleteAll,
      @NonNull TextView tvListitemBrowsingHistoryHeaderTitle) {
    this.rootView = rootView;
    this.tvListitemBrowsingHistoryHeaderDeleteAll = tvListitemBrowsingHistoryHeaderDeleteAll;
    this.tvListitemBrowsingHistoryHeaderTitle = tvListitemBrowsingHistoryHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemBrowsingHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemBrowsingHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this item's root, not the parent; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_browsing_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemBrowsingHistoryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it pointing at the missing view;
    // delete-all is checked before title, so if both are absent the message names delete-all.
    missingId: {
      id = R.id.tv_listitem_browsing_history_header_delete_all;
      TextView tvListitemBrowsingHistoryHeaderDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemBrowsingHistoryHeaderDeleteAll == null) {
        break missingId;
      }

      id = R.id.tv_listitem_browsing_history_header_title;
      TextView tvListitemBrowsingHistoryHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListitemBrowsingHistoryHeaderTitle == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type throws ClassCastException.
      return new AucListitemBrowsingHistoryHeaderBinding((ConstraintLayout) rootView,
          tvListitemBrowsingHistoryHeaderDeleteAll, tvListitemBrowsingHistoryHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
