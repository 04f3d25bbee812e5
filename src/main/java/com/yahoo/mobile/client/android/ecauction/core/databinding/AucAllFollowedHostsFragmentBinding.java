/*
 * Binds the auc_all_followed_hosts_fragment layout: a count text, a RecyclerView list, a Loader
 * and a VerticalSwipeRefreshLayout under a ConstraintLayout root. inflate passes the new root to
 * bind. bind resolves the four children by ID in declaration order and throws on the first one
 * that is missing, so a built instance holds only non-null views.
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
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucAllFollowedHostsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hostCountTv;

  @NonNull
  public final RecyclerView hostsListRv;

  @NonNull
  public final Loader loader;

  @NonNull
  public final VerticalSwipeRefreshLayout swipeRefresh;

  /**
   * Reachable only from bind, after all four lookups have succeeded.
   */
  private AucAllFollowedHostsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView hostCountTv, @NonNull RecyclerView hostsListRv, @NonNull Loader loader,
      @NonNull VerticalSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.hostCountTv = hostCountTv;
    this.hostsListRv = hostsListRv;
    this.loader = loader;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucAllFollowedHostsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucAllFollowedHostsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only supplies layout params here; the root joins parent only
    // through the addView below when attachToParent is true, and that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.auc_all_followed_hosts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucAllFollowedHostsFragmentBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception names the first ID that came back null; with
    // host_count_tv and hosts_list_rv present but loader absent, the message names loader.
    int id;
    missingId: {
      id = R.id.host_count_tv;
      TextView hostCountTv = ViewBindings.findChildViewById(rootView, id);
      if (hostCountTv == null) {
        break missingId;
      }

      id = R.id.hosts_list_rv;
      RecyclerView hostsListRv = ViewBindings.findChildViewById(rootView, id);
      if (hostsListRv == null) {
        break missingId;
      }

      id = R.id.loader;
      Loader loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      VerticalSwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new AucAllFollowedHostsFragmentBinding((ConstraintLayout) rootView, hostCountTv,
          hostsListRv, loader, swipeRefresh);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the message
    // carries a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
