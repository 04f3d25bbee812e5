/*
 * Holds typed references to thirteen child views of a store main-header layout rooted at a
 * ConstraintLayout. Every instance comes through bind, and both inflate overloads inflate the
 * layout, optionally attach it, and then bind. bind searches the root for each child ID in turn
 * and creates the holder only if every one exists. Otherwise it throws, naming the first missing
 * ID. No child is the root itself, so rootView differs from every public field.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCheckableImageButton;
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlagshipBackdropViewPager;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class ShpEsstoreStoreMainHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShpFlagshipBackdropViewPager backdropViewpager;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing. It is still required here, so a
   * layout without it fails binding like any other missing view.
   */
  @NonNull
  public final Barrier deliveryBarrier;

  @NonNull
  public final ShpCheckableImageButton favorite;

  /**
   * This field is typed only as View, so any widget class carrying this ID satisfies the binding.
   */
  @NonNull
  public final View headerBg;

  @NonNull
  public final ECSuperImageView icon;

  @NonNull
  public final TextView storeDeliveryDuration;

  @NonNull
  public final TextView storeDeliveryFollow;

  @NonNull
  public final ImageView storeIconSpeaker;

  @NonNull
  public final TextView storeIconSpeakerContent;

  @NonNull
  public final View storeIconSpeakerLine;

  @NonNull
  public final TextView storeOfficialBadge;

  @NonNull
  public final ImageView storeRecommendBadge;

  @NonNull
  public final TextView storeTitle;

  /**
   * The constructor is private, so instances come only from bind, which ensures every argument was
   * found non-null.
   */
  private ShpEsstoreStoreMainHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShpFlagshipBackdropViewPager backdropViewpager,
      @NonNull Barrier deliveryBarrier, @NonNull ShpCheckableImageButton favorite,
      @NonNull View headerBg, @NonNull ECSuperImageView icon,
      @NonNull TextView storeDeliveryDuration, @NonNull TextView storeDeliveryFollow,
      @NonNull ImageView storeIconSpeaker, @NonNull TextView storeIconSpeakerContent,
      @NonNull View storeIconSpeakerLine, @NonNull TextView storeOfficialBadge,
      @NonNull ImageView storeRecommendBadge, @NonNull TextView storeTitle) {
    this.rootView = rootView;
    this.backdropViewpager = backdropViewpager;
    this.deliveryBarrier = deliveryBarrier;
    this.favorite = favorite;
    this.headerBg = headerBg;
    this.icon = icon;
    this.storeDeliveryDuration = storeDeliveryDuration;
    this.storeDeliveryFollow = storeDeliveryFollow;
    this.storeIconSpeaker = storeIconSpeaker;
    this.storeIconSpeakerContent = storeIconSpeakerContent;
    this.storeIconSpeakerLine = storeIconSpeakerLine;
    this.storeOfficialBadge = storeOfficialBadge;
    this.storeRecommendBadge = storeRecommendBadge;
    this.storeTitle = storeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpEsstoreStoreMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpEsstoreStoreMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so the returned root is the inflated view rather than the
    // parent, which LayoutInflater returns when attaching itself. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.shp_esstore_store_main_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpEsstoreStoreMainHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of their IDs, and id is updated before each search, so a
    // break reports exactly the view that failed. For example, a layout lacking both favorite and
    // icon fails on favorite, after backdrop_viewpager and delivery_barrier were found.
    missingId: {
      id = R.id.backdrop_viewpager;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with this ID but another class throws ClassCastException instead of being reported as
      // missing.
      ShpFlagshipBackdropViewPager backdropViewpager = ViewBindings.findChildViewById(rootView, id);
      if (backdropViewpager == null) {
        break missingId;
      }

      id = R.id.delivery_barrier;
      Barrier deliveryBarrier = ViewBindings.findChildViewById(rootView, id);
      if (deliveryBarrier == null) {
        break missingId;
      }

      id = R.id.favorite;
      ShpCheckableImageButton favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.header_bg;
      View headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.icon;
      ECSuperImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.store_delivery_duration;
      TextView storeDeliveryDuration = ViewBindings.findChildViewById(rootView, id);
      if (storeDeliveryDuration == null) {
        break missingId;
      }

      id = R.id.store_delivery_follow;
      TextView storeDeliveryFollow = ViewBindings.findChildViewById(rootView, id);
      if (storeDeliveryFollow == null) {
        break missingId;
      }

      id = R.id.store_icon_speaker;
      ImageView storeIconSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (storeIconSpeaker == null) {
        break missingId;
      }

      id = R.id.store_icon_speaker_content;
      TextView storeIconSpeakerContent = ViewBindings.findChildViewById(rootView, id);
      if (storeIconSpeakerContent == null) {
        break missingId;
      }

      id = R.id.store_icon_speaker_line;
      View storeIconSpeakerLine = ViewBindings.findChildViewById(rootView, id);
      if (storeIconSpeakerLine == null) {
        break missingId;
      }

      id = R.id.store_official_badge;
      TextView storeOfficialBadge = ViewBindings.findChildViewById(rootView, id);
      if (storeOfficialBadge == null) {
        break missingId;
      }

      id = R.id.store_recommend_badge;
      ImageView storeRecommendBadge = ViewBindings.findChildViewById(rootView, id);
      if (storeRecommendBadge == null) {
        break missingId;
      }

      id = R.id.store_title;
      TextView storeTitle = ViewBindings.findChildViewById(rootView, id);
      if (storeTitle == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed, so a wrong root type shows up
      // only for an otherwise complete layout.
      return new ShpEsstoreStoreMainHeaderBinding((ConstraintLayout) rootView, backdropViewpager,
          deliveryBarrier, favorite, headerBg, icon, storeDeliveryDuration, storeDeliveryFollow,
          storeIconSpeaker, storeIconSpeakerContent, storeIconSpeakerLine, storeOfficialBadge,
          storeRecommendBadge, storeTitle);
    }
    // This is reached only by a break, and the name is resolved through the resources of the
    // root's context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
