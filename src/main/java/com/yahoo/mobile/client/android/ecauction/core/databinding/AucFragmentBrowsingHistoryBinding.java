/*
 * Exposes the browsing history layout's loader, RecyclerView, swipe-refresh layout and ViewStub as
 * typed fields under a ConstraintLayout root. inflate inflates the layout and delegates to bind.
 * bind looks up the four views in turn and throws on the first one not found.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.VerticalSwipeRefreshLayout;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucFragmentBrowsingHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Loader loaderBrowsingHistory;

  @NonNull
  public final RecyclerView rvBrowsingHistory;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefreshBrowsingHistory;

  /**
   * Once the stub is inflated, Android removes it from the hierarchy, and this final field keeps
   * pointing at the detached stub.
   */
  @NonNull
  public final ViewStub vsBrowsingHistoryHelp;

  /**
   * Reached only from bind, after all four lookups have returned non-null views.
   */
  private AucFragmentBrowsingHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Loader loaderBrowsingHistory, @NonNull RecyclerView rvBrowsingHistory,
      @NonNull VerticalSwipeRefreshLayout swipeRefreshBrowsingHistory,
      @NonNull ViewStub vsBrowsingHistoryHelp) {
    this.rootView = rootView;
    this.loaderBrowsingHistory = loaderBrowsingHistory;
    this.rvBrowsingHistory = rvBrowsingHistory;
    this.swipeRefreshBrowsingHistory = swipeRefreshBrowsingHistory;
    this.vsBrowsingHistoryHelp = vsBrowsingHistoryHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root, not the parent, is returned and bound. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.auc_fragment_browsing_history, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBrowsingHistoryBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the exception below names the missing view.
    int id;
    // The first null lookup breaks out of this block. For example, if the RecyclerView and the
    // ViewStub are both absent, only rv_browsing_history is reported.
    missingId: {
      id = R.id.loader_browsing_history;
      Loader loaderBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (loaderBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.rv_browsing_history;
      RecyclerView rvBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_browsing_history;
      VerticalSwipeRefreshLayout swipeRefreshBrowsingHistory = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshBrowsingHistory == null) {
        break missingId;
      }

      id = R.id.vs_browsing_history_help;
      ViewStub vsBrowsingHistoryHelp = ViewBindings.findChildViewById(rootView, id);
      if (vsBrowsingHistoryHelp == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws after all lookups have passed.
      return new AucFragmentBrowsingHistoryBinding((ConstraintLayout) rootView,
          loaderBrowsingHistory, rvBrowsingHistory, swipeRefreshBrowsingHistory,
          vsBrowsingHistoryHelp);
    }
    // The message carries the full resource name of the id held at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
