/*
 * Wraps an inflated header layout for the live-post form and keeps typed references to its
 * nineteen child views: title and carousel inputs with counters, category row and indicator,
 * countdown spinner, cover-photo upload area and hint, a relay container, and dividers. inflate
 * creates the layout and delegates to bind, which finds every child beneath the root in a fixed
 * sequence and builds the binding only when all are present. If any is absent, bind throws a
 * NullPointerException naming that view's resource, so a layout edit that drops or renames an id
 * fails as soon as the binding is created.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.UploadImageLayout;

public final class AucLivePostContentHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so the view with this id in the layout must be a LinearLayout or bind
   * fails on assignment.
   */
  @NonNull
  public final LinearLayout containerRelay;

  @NonNull
  public final View dividerCarousel;

  @NonNull
  public final View dividerCategory;

  /**
   * The dividers are held as plain View, so any view type with these ids satisfies the lookup.
   */
  @NonNull
  public final View dividerCountdown;

  @NonNull
  public final View dividerCover;

  @NonNull
  public final View dividerTitle;

  @NonNull
  public final EditText etCarousel;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivLivePostCategoryIndicator;

  @NonNull
  public final UploadImageLayout layoutCoverPhoto;

  @NonNull
  public final AppCompatSpinner spinnerCountdown;

  @NonNull
  public final TextView tvCarousel;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryTitle;

  @NonNull
  public final TextView tvCountdownTitle;

  /**
   * Unlike the other labels this one must be an AppCompatTextView; changing its element type in
   * the layout without changing this field makes bind throw.
   */
  @NonNull
  public final AppCompatTextView tvCoverPhotoHint;

  @NonNull
  public final TextView tvLivePostCarouselCounter;

  @NonNull
  public final TextView tvLivePostTitleCounter;

  @NonNull
  public final TextView tvTitle;

  private AucLivePostContentHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerRelay, @NonNull View dividerCarousel,
      @NonNull View dividerCategory, @NonNull View dividerCountdown, @NonNull View dividerCover,
      @NonNull View dividerTitle, @NonNull EditText etCarousel, @NonNull EditText etTitle,
      @NonNull ImageView ivLivePostCategoryIndicator, @NonNull UploadImageLayout layoutCoverPhoto,
      @NonNull AppCompatSpinner spinnerCountdown, @NonNull TextView tvCarousel,
      @NonNull TextView tvCategory, @NonNull TextView tvCategoryTitle,
      @NonNull TextView tvCountdownTitle, @NonNull AppCompatTextView tvCoverPhotoHint,
      @NonNull TextView tvLivePostCarouselCounter, @NonNull TextView tvLivePostTitleCounter,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.containerRelay = containerRelay;
    this.dividerCarousel = dividerCarousel;
    this.dividerCategory = dividerCategory;
    this.dividerCountdown = dividerCountdown;
    this.dividerCover = dividerCover;
    this.dividerTitle = dividerTitle;
    this.etCarousel = etCarousel;
    this.etTitle = etTitle;
    this.ivLivePostCategoryIndicator = ivLivePostCategoryIndicator;
    this.layoutCoverPhoto = layoutCoverPhoto;
    this.spinnerCountdown = spinnerCountdown;
    this.tvCarousel = tvCarousel;
    this.tvCategory = tvCategory;
    this.tvCategoryTitle = tvCategoryTitle;
    this.tvCountdownTitle = tvCountdownTitle;
    this.tvCoverPhotoHint = tvCoverPhotoHint;
    this.tvLivePostCarouselCounter = tvLivePostCarouselCounter;
    this.tvLivePostTitleCounter = tvLivePostTitleCounter;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePostContentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is created without container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePostContentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns the layout root itself rather than
    // the parent. The root is added by hand only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.auc_live_post_content_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePostContentHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps to the end of this labeled block, past the return, where id is
    // turned into an error. The local String declared after the block shares the label's name;
    // Java keeps labels and variables in separate namespaces, so the two do not clash.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view. For example, if both
      // et_title and tv_title were missing, only et_title would be reported, because it is checked
      // earlier.
      id = R.id.container_relay;
      // findChildViewById is generic, so the result is cast to the local's declared type at
      // assignment. A view that has the right id but the wrong class throws ClassCastException
      // here instead of returning null.
      LinearLayout containerRelay = ViewBindings.findChildViewById(rootView, id);
      if (containerRelay == null) {
        break missingId;
      }

      id = R.id.divider_carousel;
      View dividerCarousel = ViewBindings.findChildViewById(rootView, id);
      if (dividerCarousel == null) {
        break missingId;
      }

      id = R.id.divider_category;
      View dividerCategory = ViewBindings.findChildViewById(rootView, id);
      if (dividerCategory == null) {
        break missingId;
      }

      id = R.id.divider_countdown;
      View dividerCountdown = ViewBindings.findChildViewById(rootView, id);
      if (dividerCountdown == null) {
        break missingId;
      }

      id = R.id.divider_cover;
      View dividerCover = ViewBindings.findChildViewById(rootView, id);
      if (dividerCover == null) {
        break missingId;
      }

      id = R.id.divider_title;
      View dividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerTitle == null) {
        break missingId;
      }

      id = R.id.et_carousel;
      EditText etCarousel = ViewBindings.findChildViewById(rootView, id);
      if (etCarousel == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.iv_live_post_category_indicator;
      ImageView ivLivePostCategoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLivePostCategoryIndicator == null) {
        break missingId;
      }

      id = R.id.layout_cover_photo;
      UploadImageLayout layoutCoverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoverPhoto == null) {
        break missingId;
      }

      id = R.id.spinner_countdown;
      AppCompatSpinner spinnerCountdown = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountdown == null) {
        break missingId;
      }

      id = R.id.tv_carousel;
      TextView tvCarousel = ViewBindings.findChildViewById(rootView, id);
      if (tvCarousel == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_title;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_countdown_title;
      TextView tvCountdownTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownTitle == null) {
        break missingId;
      }

      id = R.id.tv_cover_photo_hint;
      AppCompatTextView tvCoverPhotoHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCoverPhotoHint == null) {
        break missingId;
      }

      id = R.id.tv_live_post_carousel_counter;
      TextView tvLivePostCarouselCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvLivePostCarouselCounter == null) {
        break missingId;
      }

      id = R.id.tv_live_post_title_counter;
      TextView tvLivePostTitleCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvLivePostTitleCounter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. The root is cast to ConstraintLayout,
      // which throws if the layout's top element is some other type.
      return new AucLivePostContentHeaderBinding((ConstraintLayout) rootView, containerRelay,
          dividerCarousel, dividerCategory, dividerCountdown, dividerCover, dividerTitle,
          etCarousel, etTitle, ivLivePostCategoryIndicator, layoutCoverPhoto, spinnerCountdown,
          tvCarousel, tvCategory, tvCategoryTitle, tvCountdownTitle, tvCoverPhotoHint,
          tvLivePostCarouselCounter, tvLivePostTitleCounter, tvTitle);
    }
    // id holds the resource of the lookup that failed, and getResourceName turns it into a
    // readable package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
