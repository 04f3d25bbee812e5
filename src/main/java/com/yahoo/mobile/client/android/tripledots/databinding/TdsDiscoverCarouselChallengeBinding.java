/*
 * Binds a challenge card layout: a FrameLayout root wrapping a ConstraintLayout container, an
 * icon, and three text views for title, description and info. inflate creates the tree and passes
 * it to bind. TdsDiscoverCarouselBinding also calls bind directly with the root of its include.
 * bind resolves the container, icon, title, description and info in that order, and it throws on
 * the first absent one, naming it.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_discover_carousel_challenge layout.
 */
public final class TdsDiscoverCarouselChallengeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tdsIvCarouselChallengeIcon;

  @NonNull
  public final TextView tdsTvCarouselChallengeDesc;

  @NonNull
  public final TextView tdsTvCarouselChallengeInfo;

  @NonNull
  public final TextView tdsTvCarouselChallengeTitle;

  /**
   * Unlike the other fields, this is a view group; it is looked up first and found below the root
   * just like the leaf views.
   */
  @NonNull
  public final ConstraintLayout tdsVgDiscoverCarouselChallengeContainer;

  /**
   * The parameters follow the field order, which differs from the lookup order in bind, so the
   * call below passes arguments by matching names, not by lookup sequence.
   */
  private TdsDiscoverCarouselChallengeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView tdsIvCarouselChallengeIcon,
      @NonNull TextView tdsTvCarouselChallengeDesc,
      @NonNull TextView tdsTvCarouselChallengeInfo,
      @NonNull TextView tdsTvCarouselChallengeTitle,
      @NonNull ConstraintLayout tdsVgDiscoverCarouselChallengeContainer) {
    this.rootView = rootView;
    this.tdsIvCarouselChallengeIcon = tdsIvCarouselChallengeIcon;
    this.tdsTvCarouselChallengeDesc = tdsTvCarouselChallengeDesc;
    this.tdsTvCarouselChallengeInfo = tdsTvCarouselChallengeInfo;
    this.tdsTvCarouselChallengeTitle = tdsTvCarouselChallengeTitle;
    this.tdsVgDiscoverCarouselChallengeContainer = tdsVgDiscoverCarouselChallengeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsDiscoverCarouselChallengeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsDiscoverCarouselChallengeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_discover_carousel_challenge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsDiscoverCarouselChallengeBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup. For example, if both the icon and the title are absent, the
    // break happens at the icon, and the message names tds_iv_carousel_challenge_icon.
    missingId: {
      id = R.id.tds_vg_discover_carousel_challenge_container;
      ConstraintLayout tdsVgDiscoverCarouselChallengeContainer = ViewBindings.findChildViewById(rootView, id);
      if (tdsVgDiscoverCarouselChallengeContainer == null) {
        break missingId;
      }

      id = R.id.tds_iv_carousel_challenge_icon;
      ImageView tdsIvCarouselChallengeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvCarouselChallengeIcon == null) {
        break missingId;
      }

      id = R.id.tds_tv_carousel_challenge_title;
      TextView tdsTvCarouselChallengeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCarouselChallengeTitle == null) {
        break missingId;
      }

      id = R.id.tds_tv_carousel_challenge_desc;
      TextView tdsTvCarouselChallengeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCarouselChallengeDesc == null) {
        break missingId;
      }

      id = R.id.tds_tv_carousel_challenge_info;
      TextView tdsTvCarouselChallengeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvCarouselChallengeInfo == null) {
        break missingId;
      }

      // The root cast expects a FrameLayout; a root of any other type throws ClassCastException
      // here.
      return new TdsDiscoverCarouselChallengeBinding((FrameLayout) rootView, tdsIvCarouselChallengeIcon, tdsTvCarouselChallengeDesc, tdsTvCarouselChallengeInfo, tdsTvCarouselChallengeTitle, tdsVgDiscoverCarouselChallengeContainer);
    }
    // This line is reached only through a break, so id holds the first absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
