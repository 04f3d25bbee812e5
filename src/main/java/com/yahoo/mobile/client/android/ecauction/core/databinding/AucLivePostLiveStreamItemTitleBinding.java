/*
 * Holds typed references to a LinearLayout title row and the single TextView inside it. Callers
 * get an instance by inflating the layout through either inflate overload, both of which end in
 * bind, or by passing an already inflated view straight to bind. bind finds the child by id and
 * throws when it is absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLivePostLiveStreamItemTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLivePostLiveStreamItemTitle;

  private AucLivePostLiveStreamItemTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLivePostLiveStreamItemTitle) {
    this.rootView = rootView;
    this.tvLivePostLiveStreamItemTitle = tvLivePostLiveStreamItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostLiveStreamItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostLiveStreamItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Passing false lets parent supply layout
    // params while the row stays detached, and attaching is done by hand below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_post_live_stream_item_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostLiveStreamItemTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_live_post_live_stream_item_title;
      TextView tvLivePostLiveStreamItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLivePostLiveStreamItemTitle == null) {
        break missingId;
      }

      return new AucLivePostLiveStreamItemTitleBinding((LinearLayout) rootView,
          tvLivePostLiveStreamItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
