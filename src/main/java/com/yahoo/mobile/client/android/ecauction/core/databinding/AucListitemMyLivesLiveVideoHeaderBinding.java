/*
 * Binds the auc_listitem_my_lives_live_video_header layout: a RelativeLayout root with two
 * TextViews, found by bind in the order description_tv then tv_delete_all. The inflate overloads
 * create the tree and delegate to bind, and a missing child stops binding with a
 * NullPointerException naming it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucListitemMyLivesLiveVideoHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final TextView tvDeleteAll;

  private AucListitemMyLivesLiveVideoHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionTv, @NonNull TextView tvDeleteAll) {
    this.rootView = rootView;
    this.descriptionTv = descriptionTv;
    this.tvDeleteAll = tvDeleteAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Passing false keeps the returned view the
    // layout root, and addView below attaches it only on request.
    View root = inflater.inflate(R.layout.auc_listitem_my_lives_live_video_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemMyLivesLiveVideoHeaderBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id, so a missing child view can be reported by name.
    int id;
    // With only two lookups, a message naming tv_delete_all means description_tv was found and the
    // second child was not.
    missingId: {
      id = R.id.description_tv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.tv_delete_all;
      TextView tvDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAll == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AucListitemMyLivesLiveVideoHeaderBinding((RelativeLayout) rootView, descriptionTv,
          tvDeleteAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
