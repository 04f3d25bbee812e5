/*
 * Wraps a list item layout with a CardView root and no bound child views: inflate creates the
 * layout, bind only checks and casts the root, and getRoot returns it.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLandingPageHotLiveroomsRecruitItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Private so instances come only from bind, after its null check and cast.
   */
  private AucLandingPageHotLiveroomsRecruitItemBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLandingPageHotLiveroomsRecruitItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsRecruitItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards when asked. The parent still
    // shapes the root's layout params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_landing_page_hot_liverooms_recruit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLandingPageHotLiveroomsRecruitItemBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only guard. The cast below throws
    // ClassCastException if the root is not a CardView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucLandingPageHotLiveroomsRecruitItemBinding((CardView) rootView);
  }
}
