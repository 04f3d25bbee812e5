/*
 * Wraps an inflated booth-screen layout so callers reach its app bar, chat and follow buttons,
 * header images, text views, tag frame, nested panel and fragment container as typed final fields
 * instead of repeated lookups. Callers either inflate the layout through one of the two inflate
 * overloads, both of which end in bind, or hand an already inflated view straight to bind. bind
 * looks up each required child by id in a fixed order, stops at the first one absent, and only
 * then calls the private constructor, so every instance holds all of its views. The nested panel
 * is exposed as its own binding object rather than a plain view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.HollowFollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.WhiteHollowCapsuleButton;

/**
 * Instances never change: every field is final and set once by the private constructor, which only
 * bind reaches.
 */
public final class AucFragmentMyAucBoothBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to CoordinatorLayout; getRoot returns it, and it is the same
   * object as clBoothContainer.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarBoothHeader;

  /**
   * Binding for the included panel, built from the view with id booth_panel; the panel's own
   * children are reached through it.
   */
  @NonNull
  public final AucMyAucBoothPanelBinding boothPanel;

  @NonNull
  public final WhiteHollowCapsuleButton cbBoothHeaderChat;

  /**
   * Not looked up by id: bind assigns the root itself here, so it always equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout clBoothContainer;

  @NonNull
  public final HollowFollowCapsuleButton fcbBoothHeaderFollow;

  @NonNull
  public final FrameLayout fragmentContainerBooth;

  @NonNull
  public final UriImageView ivBoothHeaderBackground;

  @NonNull
  public final ImageView ivBoothHeaderOfficialTag;

  @NonNull
  public final ImageView ivBoothHeaderOnAirIndicator;

  @NonNull
  public final ImageView ivBoothHeaderProfile;

  @NonNull
  public final TextView tvBoothHeaderFollowercount;

  @NonNull
  public final TextView tvBoothHeaderIdAndOnlineTime;

  @NonNull
  public final AppCompatTextView tvBoothHeaderStoreTag;

  @NonNull
  public final TextView tvBoothHeaderTitle;

  @NonNull
  public final ConstraintLayout vgBoothHeader;

  @NonNull
  public final ConstraintLayout vgBoothHeaderBottomButtons;

  @NonNull
  public final FrameLayout vgBoothHeaderTags;

  /**
   * Only stores the references; all null checks happen in bind before this runs, so the NonNull
   * annotations hold for every instance.
   */
  private AucFragmentMyAucBoothBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarBoothHeader, @NonNull AucMyAucBoothPanelBinding boothPanel,
      @NonNull WhiteHollowCapsuleButton cbBoothHeaderChat,
      @NonNull CoordinatorLayout clBoothContainer,
      @NonNull HollowFollowCapsuleButton fcbBoothHeaderFollow,
      @NonNull FrameLayout fragmentContainerBooth, @NonNull UriImageView ivBoothHeaderBackground,
      @NonNull ImageView ivBoothHeaderOfficialTag, @NonNull ImageView ivBoothHeaderOnAirIndicator,
      @NonNull ImageView ivBoothHeaderProfile, @NonNull TextView tvBoothHeaderFollowercount,
      @NonNull TextView tvBoothHeaderIdAndOnlineTime,
      @NonNull AppCompatTextView tvBoothHeaderStoreTag, @NonNull TextView tvBoothHeaderTitle,
      @NonNull ConstraintLayout vgBoothHeader,
      @NonNull ConstraintLayout vgBoothHeaderBottomButtons,
      @NonNull FrameLayout vgBoothHeaderTags) {
    this.rootView = rootView;
    this.appbarBoothHeader = appbarBoothHeader;
    this.boothPanel = boothPanel;
    this.cbBoothHeaderChat = cbBoothHeaderChat;
    this.clBoothContainer = clBoothContainer;
    this.fcbBoothHeaderFollow = fcbBoothHeaderFollow;
    this.fragmentContainerBooth = fragmentContainerBooth;
    this.ivBoothHeaderBackground = ivBoothHeaderBackground;
    this.ivBoothHeaderOfficialTag = ivBoothHeaderOfficialTag;
    this.ivBoothHeaderOnAirIndicator = ivBoothHeaderOnAirIndicator;
    this.ivBoothHeaderProfile = ivBoothHeaderProfile;
    this.tvBoothHeaderFollowercount = tvBoothHeaderFollowercount;
    this.tvBoothHeaderIdAndOnlineTime = tvBoothHeaderIdAndOnlineTime;
    this.tvBoothHeaderStoreTag = tvBoothHeaderStoreTag;
    this.tvBoothHeaderTitle = tvBoothHeaderTitle;
    this.vgBoothHeader = vgBoothHeader;
    this.vgBoothHeaderBottomButtons = vgBoothHeaderBottomButtons;
    this.vgBoothHeaderTags = vgBoothHeaderTags;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root's layout attributes have no container to produce
   * LayoutParams from and the root is attached nowhere.
   */
  @NonNull
  public static AucFragmentMyAucBoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMyAucBoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach: the parent, when given, only supplies LayoutParams for the
    // root, and attaching is done below so that bind receives the inflated root rather than the
    // parent, which inflate would return had it attached.
    View root = inflater.inflate(R.layout.auc_fragment_my_auc_booth, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMyAucBoothBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the view
    // that was not found, for the error message below.
    int id;
    // Each lookup sets id before searching and breaks out on null; the first absent view in this
    // order ends the search and no binding is built.
    missingId: {
      id = R.id.appbar_booth_header;
      AppBarLayout appbarBoothHeader = rootView.findViewById(id);
      if (appbarBoothHeader == null) {
        break missingId;
      }

      id = R.id.booth_panel;
      View boothPanel = rootView.findViewById(id);
      if (boothPanel == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups, so it is built even if a later
      // required view turns out to be missing.
      AucMyAucBoothPanelBinding binding_boothPanel = AucMyAucBoothPanelBinding.bind(boothPanel);

      id = R.id.cb_booth_header_chat;
      WhiteHollowCapsuleButton cbBoothHeaderChat = rootView.findViewById(id);
      if (cbBoothHeaderChat == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and cannot be missing; the cast
      // throws ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout clBoothContainer = (CoordinatorLayout) rootView;

      id = R.id.fcb_booth_header_follow;
      HollowFollowCapsuleButton fcbBoothHeaderFollow = rootView.findViewById(id);
      if (fcbBoothHeaderFollow == null) {
        break missingId;
      }

      id = R.id.fragment_container_booth;
      FrameLayout fragmentContainerBooth = rootView.findViewById(id);
      if (fragmentContainerBooth == null) {
        break missingId;
      }

      id = R.id.iv_booth_header_background;
      UriImageView ivBoothHeaderBackground = rootView.findViewById(id);
      if (ivBoothHeaderBackground == null) {
        break missingId;
      }

      id = R.id.iv_booth_header_official_tag;
      ImageView ivBoothHeaderOfficialTag = rootView.findViewById(id);
      if (ivBoothHeaderOfficialTag == null) {
        break missingId;
      }

      id = R.id.iv_booth_header_on_air_indicator;
      ImageView ivBoothHeaderOnAirIndicator = rootView.findViewById(id);
      if (ivBoothHeaderOnAirIndicator == null) {
        break missingId;
      }

      id = R.id.iv_booth_header_profile;
      ImageView ivBoothHeaderProfile = rootView.findViewById(id);
      if (ivBoothHeaderProfile == null) {
        break missingId;
      }

      id = R.id.tv_booth_header_followercount;
      TextView tvBoothHeaderFollowercount = rootView.findViewById(id);
      if (tvBoothHeaderFollowercount == null) {
        break missingId;
      }

      id = R.id.tv_booth_header_id_and_online_time;
      TextView tvBoothHeaderIdAndOnlineTime = rootView.findViewById(id);
      if (tvBoothHeaderIdAndOnlineTime == null) {
        break missingId;
      }

      id = R.id.tv_booth_header_store_tag;
      AppCompatTextView tvBoothHeaderStoreTag = rootView.findViewById(id);
      if (tvBoothHeaderStoreTag == null) {
        break missingId;
      }

      id = R.id.tv_booth_header_title;
      TextView tvBoothHeaderTitle = rootView.findViewById(id);
      if (tvBoothHeaderTitle == null) {
        break missingId;
      }

      id = R.id.vg_booth_header;
      ConstraintLayout vgBoothHeader = rootView.findViewById(id);
      if (vgBoothHeader == null) {
        break missingId;
      }

      id = R.id.vg_booth_header_bottom_buttons;
      ConstraintLayout vgBoothHeaderBottomButtons = rootView.findViewById(id);
      if (vgBoothHeaderBottomButtons == null) {
        break missingId;
      }

      id = R.id.vg_booth_header_tags;
      FrameLayout vgBoothHeaderTags = rootView.findViewById(id);
      if (vgBoothHeaderTags == null) {
        break missingId;
      }

      // Reached only when all sixteen id lookups succeeded; the root is cast again and passed both
      // as rootView and, through clBoothContainer, as a second field.
      return new AucFragmentMyAucBoothBinding((CoordinatorLayout) rootView, appbarBoothHeader,
          binding_boothPanel, cbBoothHeaderChat, clBoothContainer, fcbBoothHeaderFollow,
          fragmentContainerBooth, ivBoothHeaderBackground, ivBoothHeaderOfficialTag,
          ivBoothHeaderOnAirIndicator, ivBoothHeaderProfile, tvBoothHeaderFollowercount,
          tvBoothHeaderIdAndOnlineTime, tvBoothHeaderStoreTag, tvBoothHeaderTitle, vgBoothHeader,
          vgBoothHeaderBottomButtons, vgBoothHeaderTags);
    }
    // Converts the numeric id to its resource name; for example, if cb_booth_header_chat is absent
    // after the app bar and panel were found, id still holds that id and the message ends with the
    // package name followed by :id/cb_booth_header_chat.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException rather than a null return, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
