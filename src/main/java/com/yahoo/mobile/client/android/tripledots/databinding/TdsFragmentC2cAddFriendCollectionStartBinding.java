/*
 * Binds the views of the tds_fragment_c2c_add_friend_collection_start layout to typed final
 * fields: three image and description pairs, a recommendation list with its title and group, a
 * loading stub and two guidelines. The inflate overloads call bind, which checks twelve required
 * children in a fixed order before the private constructor stores them. getRoot returns the
 * ConstraintLayout root shared by all those views. If any lookup fails, binding stops with a
 * NullPointerException carrying that view's resource name.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.yahoo.mobile.client.android.tripledots.R;

public final class TdsFragmentC2cAddFriendCollectionStartBinding implements ViewBinding {
  /**
   * Root view. bind casts it to ConstraintLayout, so the layout's top-level element must be of
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView tdsContact;

  @NonNull
  public final TextView tdsContactDescription;

  @NonNull
  public final Guideline tdsEndGuideline;

  @NonNull
  public final ShapeableImageView tdsInvite;

  @NonNull
  public final TextView tdsInviteDescription;

  /**
   * The ViewStub leaves the hierarchy once it is inflated, so later visibility changes must go
   * through the view it inflates, not this reference.
   */
  @NonNull
  public final ViewStub tdsLoadingViewStub;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so toggling this
   * field shows or hides those views together.
   */
  @NonNull
  public final Group tdsRecommendGroup;

  @NonNull
  public final RecyclerView tdsRecommendRecyclerView;

  @NonNull
  public final TextView tdsRecommendTitle;

  @NonNull
  public final ShapeableImageView tdsScan;

  @NonNull
  public final TextView tdsScanDescription;

  @NonNull
  public final Guideline tdsStartGuideline;

  /**
   * Only bind calls this private constructor, after every lookup has returned a non-null view.
   */
  private TdsFragmentC2cAddFriendCollectionStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView tdsContact, @NonNull TextView tdsContactDescription,
      @NonNull Guideline tdsEndGuideline, @NonNull ShapeableImageView tdsInvite,
      @NonNull TextView tdsInviteDescription, @NonNull ViewStub tdsLoadingViewStub,
      @NonNull Group tdsRecommendGroup, @NonNull RecyclerView tdsRecommendRecyclerView,
      @NonNull TextView tdsRecommendTitle, @NonNull ShapeableImageView tdsScan,
      @NonNull TextView tdsScanDescription, @NonNull Guideline tdsStartGuideline) {
    this.rootView = rootView;
    this.tdsContact = tdsContact;
    this.tdsContactDescription = tdsContactDescription;
    this.tdsEndGuideline = tdsEndGuideline;
    this.tdsInvite = tdsInvite;
    this.tdsInviteDescription = tdsInviteDescription;
    this.tdsLoadingViewStub = tdsLoadingViewStub;
    this.tdsRecommendGroup = tdsRecommendGroup;
    this.tdsRecommendRecyclerView = tdsRecommendRecyclerView;
    this.tdsRecommendTitle = tdsRecommendTitle;
    this.tdsScan = tdsScan;
    this.tdsScanDescription = tdsScanDescription;
    this.tdsStartGuideline = tdsStartGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionStartBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cAddFriendCollectionStartBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. false keeps the returned view as the layout root
    // that bind needs, even when a parent is given.
    View root = inflater.inflate(R.layout.tds_fragment_c2c_add_friend_collection_start, parent, false);
    // Attaching is a separate step, so attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any hierarchy whose root is a ConstraintLayout containing all twelve ids, not only
   * one made by inflate.
   */
  @NonNull
  public static TdsFragmentC2cAddFriendCollectionStartBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A break from any check lands after this block, where id still holds the resource whose
    // lookup returned null.
    missingId: {
      id = R.id.tds_contact;
      ShapeableImageView tdsContact = ViewBindings.findChildViewById(rootView, id);
      if (tdsContact == null) {
        break missingId;
      }

      id = R.id.tds_contact_description;
      TextView tdsContactDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsContactDescription == null) {
        break missingId;
      }

      id = R.id.tds_end_guideline;
      Guideline tdsEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tdsEndGuideline == null) {
        break missingId;
      }

      id = R.id.tds_invite;
      ShapeableImageView tdsInvite = ViewBindings.findChildViewById(rootView, id);
      if (tdsInvite == null) {
        break missingId;
      }

      id = R.id.tds_invite_description;
      TextView tdsInviteDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsInviteDescription == null) {
        break missingId;
      }

      id = R.id.tds_loading_view_stub;
      ViewStub tdsLoadingViewStub = ViewBindings.findChildViewById(rootView, id);
      if (tdsLoadingViewStub == null) {
        break missingId;
      }

      // Example: if tds_recommend_group is missing while the six earlier views exist, the break
      // happens here with id set to tds_recommend_group, and the later lookups never run.
      id = R.id.tds_recommend_group;
      Group tdsRecommendGroup = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecommendGroup == null) {
        break missingId;
      }

      id = R.id.tds_recommend_recycler_view;
      RecyclerView tdsRecommendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecommendRecyclerView == null) {
        break missingId;
      }

      id = R.id.tds_recommend_title;
      TextView tdsRecommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tdsRecommendTitle == null) {
        break missingId;
      }

      id = R.id.tds_scan;
      ShapeableImageView tdsScan = ViewBindings.findChildViewById(rootView, id);
      if (tdsScan == null) {
        break missingId;
      }

      id = R.id.tds_scan_description;
      TextView tdsScanDescription = ViewBindings.findChildViewById(rootView, id);
      if (tdsScanDescription == null) {
        break missingId;
      }

      id = R.id.tds_start_guideline;
      Guideline tdsStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (tdsStartGuideline == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. The root cast comes last, so a missing child is
      // reported before a wrong root type.
      return new TdsFragmentC2cAddFriendCollectionStartBinding((ConstraintLayout) rootView,
          tdsContact, tdsContactDescription, tdsEndGuideline, tdsInvite, tdsInviteDescription,
          tdsLoadingViewStub, tdsRecommendGroup, tdsRecommendRecyclerView, tdsRecommendTitle,
          tdsScan, tdsScanDescription, tdsStartGuideline);
    }
    // The int id is turned into its readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no instance ever holds a null in a field marked @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
