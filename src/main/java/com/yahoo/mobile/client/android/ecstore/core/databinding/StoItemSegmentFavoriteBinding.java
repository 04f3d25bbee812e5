/*
 * Binds a FrameLayout-rooted layout holding two TextViews, action and title. The inflate overloads
 * build the views and delegate to bind, which looks the two ids up in a fixed order. It either
 * returns a binding holding both views or throws, naming the first id it could not find.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;

public final class StoItemSegmentFavoriteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView title;

  private StoItemSegmentFavoriteBinding(@NonNull FrameLayout rootView, @NonNull TextView action,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemSegmentFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and does not attach, so the caller must add
    // the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemSegmentFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_item_segment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemSegmentFavoriteBinding bind(@NonNull View rootView) {
    // id holds the view id being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // Reassigning id before each lookup keeps it equal to the id that failed: if action is found
      // but title is not, the break leaves id at R.id.title and the message names that resource.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StoItemSegmentFavoriteBinding((FrameLayout) rootView, action, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
