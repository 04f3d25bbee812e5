/*
 * Holds typed references to the views of the sto_rating_store_card layout, which include separate
 * star ratings and hints labelled for delivery and service. inflate attaches the layout's views to
 * a given parent and passes that parent to bind. bind resolves each required id in a fixed order.
 * It builds an instance only when all lookups succeed and otherwise throws, naming the first id it
 * could not find. Every field is final, and getRoot returns the view the lookups searched under.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalProgressBar;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;

import java.util.Objects;

/**
 * Instances can only be made through bind, directly or via inflate, so every field was found under
 * the root before the object existed.
 */
public final class StoRatingStoreCardBinding implements ViewBinding {
  /**
   * For a binding produced by inflate, this is the parent container rather than a view created
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final ImageButton btnCancelUpload;

  @NonNull
  public final ImageButton btnRetryUpload;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final FrameLayout cardActionContainer;

  /**
   * Typed as Space, yet it is required like every other field, so a layout without this id makes
   * bind throw.
   */
  @NonNull
  public final Space contentDummpySpace;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final TextView deliverLabel;

  @NonNull
  public final StoReviewStarsView deliverRatingStars;

  @NonNull
  public final TextView deliverRatingStarsHint;

  @NonNull
  public final StoHorizontalProgressBar loadingProgress;

  @NonNull
  public final TextInputEditText ratingDescriptionEditText;

  @NonNull
  public final TextInputLayout ratingDescriptionInputLayout;

  @NonNull
  public final TextView ratingLabel;

  @NonNull
  public final TextView serviceLabel;

  @NonNull
  public final StoReviewStarsView serviceRatingStars;

  @NonNull
  public final TextView serviceRatingStarsHint;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout submitActionContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout uploadFailedActionContainer;

  /**
   * Plain View type, so the layout may use any view class under this id.
   */
  @NonNull
  public final View uploadSucceedBackground;

  @NonNull
  public final TextView uploadingStatus;

  @NonNull
  public final LinearLayout uploadingView;

  @NonNull
  public final TextView userId;

  /**
   * Only assigns references; bind has already checked them. Several adjacent parameters are
   * TextView or StoReviewStarsView, so passing them in the wrong order would compile and silently
   * mix up labels or star views.
   */
  private StoRatingStoreCardBinding(@NonNull View rootView, @NonNull MaterialButton btnCancel,
      @NonNull ImageButton btnCancelUpload, @NonNull ImageButton btnRetryUpload,
      @NonNull MaterialButton btnSubmit, @NonNull FrameLayout cardActionContainer,
      @NonNull Space contentDummpySpace, @NonNull ScrollView contentScrollView,
      @NonNull TextView deliverLabel, @NonNull StoReviewStarsView deliverRatingStars,
      @NonNull TextView deliverRatingStarsHint, @NonNull StoHorizontalProgressBar loadingProgress,
      @NonNull TextInputEditText ratingDescriptionEditText,
      @NonNull TextInputLayout ratingDescriptionInputLayout, @NonNull TextView ratingLabel,
      @NonNull TextView serviceLabel, @NonNull StoReviewStarsView serviceRatingStars,
      @NonNull TextView serviceRatingStarsHint, @NonNull TextView subTitle,
      @NonNull LinearLayout submitActionContainer, @NonNull TextView title,
      @NonNull LinearLayout uploadFailedActionContainer, @NonNull View uploadSucceedBackground,
      @NonNull TextView uploadingStatus, @NonNull LinearLayout uploadingView,
      @NonNull TextView userId) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelUpload = btnCancelUpload;
    this.btnRetryUpload = btnRetryUpload;
    this.btnSubmit = btnSubmit;
    this.cardActionContainer = cardActionContainer;
    this.contentDummpySpace = contentDummpySpace;
    this.contentScrollView = contentScrollView;
    this.deliverLabel = deliverLabel;
    this.deliverRatingStars = deliverRatingStars;
    this.deliverRatingStarsHint = deliverRatingStarsHint;
    this.loadingProgress = loadingProgress;
    this.ratingDescriptionEditText = ratingDescriptionEditText;
    this.ratingDescriptionInputLayout = ratingDescriptionInputLayout;
    this.ratingLabel = ratingLabel;
    this.serviceLabel = serviceLabel;
    this.serviceRatingStars = serviceRatingStars;
    this.serviceRatingStarsHint = serviceRatingStarsHint;
    this.subTitle = subTitle;
    this.submitActionContainer = submitActionContainer;
    this.title = title;
    this.uploadFailedActionContainer = uploadFailedActionContainer;
    this.uploadSucceedBackground = uploadSucceedBackground;
    this.uploadingStatus = uploadingStatus;
    this.uploadingView = uploadingView;
    this.userId = userId;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the stored root as is. After inflate, that is the parent ViewGroup the layout was
    // attached to.
    return rootView;
  }

  /**
   * Attaches the card's views straight into parent, and parent then serves as the binding's root.
   */
  @NonNull
  public static StoRatingStoreCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent" before any inflation takes place.
    Objects.requireNonNull(parent, "parent");
    // Passing a non-null root to this overload attaches the inflated views to it. The return value
    // is not needed, because bind works from parent.
    inflater.inflate(R.layout.sto_rating_store_card, parent);
    // Throws if any required id is missing under parent; views already attached by the previous
    // line are not removed.
    return bind(parent);
  }

  /**
   * Works on any existing tree, not only one built by inflate. Lookups search the descendants of
   * rootView, not rootView itself.
   */
  @NonNull
  public static StoRatingStoreCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported after the block.
    int id;
    // The label gives every failed lookup one exit: a break jumps over the return to the
    // exception, with id set to the id just tried. Example: if deliver_rating_stars_hint is
    // missing, the nine lookups before it succeed, id holds R.id.deliver_rating_stars_hint at the
    // break, and loading_progress and the later ids are never searched.
    missingId: {
      id = R.id.btn_cancel;
      // The generic lookup result is cast at this assignment. A view with this id but an unrelated
      // class throws ClassCastException instead of reaching the missing-id message.
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_upload;
      ImageButton btnCancelUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUpload == null) {
        break missingId;
      }

      id = R.id.btn_retry_upload;
      ImageButton btnRetryUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryUpload == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.card_action_container;
      FrameLayout cardActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardActionContainer == null) {
        break missingId;
      }

      id = R.id.content_dummpy_space;
      Space contentDummpySpace = ViewBindings.findChildViewById(rootView, id);
      if (contentDummpySpace == null) {
        break missingId;
      }

      id = R.id.content_scroll_view;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.deliver_label;
      TextView deliverLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliverLabel == null) {
        break missingId;
      }

      // This view and serviceRatingStars share a type, so only their ids keep delivery and service
      // ratings apart.
      id = R.id.deliver_rating_stars;
      StoReviewStarsView deliverRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (deliverRatingStars == null) {
        break missingId;
      }

      id = R.id.deliver_rating_stars_hint;
      TextView deliverRatingStarsHint = ViewBindings.findChildViewById(rootView, id);
      if (deliverRatingStarsHint == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      StoHorizontalProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.rating_description_edit_text;
      TextInputEditText ratingDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.rating_description_input_layout;
      TextInputLayout ratingDescriptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescriptionInputLayout == null) {
        break missingId;
      }

      id = R.id.rating_label;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = R.id.service_label;
      TextView serviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (serviceLabel == null) {
        break missingId;
      }

      id = R.id.service_rating_stars;
      StoReviewStarsView serviceRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (serviceRatingStars == null) {
        break missingId;
      }

      id = R.id.service_rating_stars_hint;
      TextView serviceRatingStarsHint = ViewBindings.findChildViewById(rootView, id);
      if (serviceRatingStarsHint == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.submit_action_container;
      LinearLayout submitActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitActionContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.upload_failed_action_container;
      LinearLayout uploadFailedActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadFailedActionContainer == null) {
        break missingId;
      }

      id = R.id.upload_succeed_background;
      View uploadSucceedBackground = ViewBindings.findChildViewById(rootView, id);
      if (uploadSucceedBackground == null) {
        break missingId;
      }

      id = R.id.uploading_status;
      TextView uploadingStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadingStatus == null) {
        break missingId;
      }

      id = R.id.uploading_view;
      LinearLayout uploadingView = ViewBindings.findChildViewById(rootView, id);
      if (uploadingView == null) {
        break missingId;
      }

      // Final lookup; passing it means every required view was found.
      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      // The single construction point, reached only when no lookup broke out of the labeled block.
      return new StoRatingStoreCardBinding(rootView, btnCancel, btnCancelUpload, btnRetryUpload,
          btnSubmit, cardActionContainer, contentDummpySpace, contentScrollView, deliverLabel,
          deliverRatingStars, deliverRatingStarsHint, loadingProgress, ratingDescriptionEditText,
          ratingDescriptionInputLayout, ratingLabel, serviceLabel, serviceRatingStars,
          serviceRatingStarsHint, subTitle, submitActionContainer, title,
          uploadFailedActionContainer, uploadSucceedBackground, uploadingStatus, uploadingView,
          userId);
    }
    // Converts the failed numeric id to its resource name so the message names the missing view.
    // This is done only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The mismatch is reported as a NullPointerException; callers never get a binding with some
    // fields missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
