/*
 * Holds typed references to the auc_my_auc_header_placeholder_follow layout: its LinearLayout root
 * plus two TextViews, a LinearLayout title panel and a RecyclerView. inflate builds the layout and
 * hands the root to bind, and bind can also be called on a view that is already inflated. bind
 * looks up every child by id and either returns a fully populated binding or throws. Because the
 * constructor is private and the fields are final, no instance exists with a view missing.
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

public final class AucMyAucHeaderPlaceholderFollowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hostCountTv;

  @NonNull
  public final TextView hostSeeAllTv;

  @NonNull
  public final LinearLayout hostTitlePanel;

  @NonNull
  public final RecyclerView myauctionFavHostRv;

  private AucMyAucHeaderPlaceholderFollowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hostCountTv, @NonNull TextView hostSeeAllTv,
      @NonNull LinearLayout hostTitlePanel, @NonNull RecyclerView myauctionFavHostRv) {
    this.rootView = rootView;
    this.hostCountTv = hostCountTv;
    this.hostSeeAllTv = hostSeeAllTv;
    this.hostTitlePanel = hostTitlePanel;
    this.myauctionFavHostRv = myauctionFavHostRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucMyAucHeaderPlaceholderFollowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucMyAucHeaderPlaceholderFollowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. The add happens below only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.auc_my_auc_header_placeholder_follow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucMyAucHeaderPlaceholderFollowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.host_count_tv;
      TextView hostCountTv = ViewBindings.findChildViewById(rootView, id);
      if (hostCountTv == null) {
        break missingId;
      }

      id = R.id.host_see_all_tv;
      TextView hostSeeAllTv = ViewBindings.findChildViewById(rootView, id);
      if (hostSeeAllTv == null) {
        break missingId;
      }

      id = R.id.host_title_panel;
      LinearLayout hostTitlePanel = ViewBindings.findChildViewById(rootView, id);
      if (hostTitlePanel == null) {
        break missingId;
      }

      id = R.id.myauction_fav_host_rv;
      RecyclerView myauctionFavHostRv = ViewBindings.findChildViewById(rootView, id);
      if (myauctionFavHostRv == null) {
        break missingId;
      }

      return new AucMyAucHeaderPlaceholderFollowBinding((LinearLayout) rootView, hostCountTv,
          hostSeeAllTv, hostTitlePanel, myauctionFavHostRv);
    }
    // id still holds the lookup that failed, so the message names the first missing view in check
    // order. A missing host_see_all_tv, for instance, is reported by its full package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
