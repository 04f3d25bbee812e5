/*
 * Gives typed access to the empty-state layout for replayed live rooms: a LinearLayout root,
 * repeated as emptyView, with an action Button and an image inside. Callers either inflate through
 * one of the two inflate overloads or pass an existing root to bind; every path ends in bind,
 * which returns only when both children are present.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucEmptyMyLiveReplayLiveRoomsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEmptyContentAction;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView noResultImg;

  private AucEmptyMyLiveReplayLiveRoomsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEmptyContentAction, @NonNull LinearLayout emptyView,
      @NonNull ImageView noResultImg) {
    this.rootView = rootView;
    this.btnEmptyContentAction = btnEmptyContentAction;
    this.emptyView = emptyView;
    this.noResultImg = noResultImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucEmptyMyLiveReplayLiveRoomsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucEmptyMyLiveReplayLiveRoomsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params alone; without attachToParent the root is returned
    // detached and the caller must add it.
    View root = inflater.inflate(R.layout.auc_empty_my_live_replay_live_rooms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucEmptyMyLiveReplayLiveRoomsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is looked up first, so when both children are absent the error names
      // btn_empty_content_action.
      id = R.id.btn_empty_content_action;
      Button btnEmptyContentAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyContentAction == null) {
        break missingId;
      }

      // No lookup is needed for emptyView: it is the same object as rootView.
      LinearLayout emptyView = (LinearLayout) rootView;

      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      // The two root-derived arguments are identical references, so getRoot and emptyView return
      // the same LinearLayout.
      return new AucEmptyMyLiveReplayLiveRoomsBinding((LinearLayout) rootView, btnEmptyContentAction,
          emptyView, noResultImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
