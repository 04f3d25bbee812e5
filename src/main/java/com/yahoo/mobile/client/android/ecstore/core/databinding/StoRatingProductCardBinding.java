/*
 * Holds typed references to the views of the sto_rating_product_card layout so callers can reach
 * each widget without repeated lookups. inflate attaches that layout's views to a caller-supplied
 * parent and passes the parent to bind. bind looks up every required child id in a fixed order. It
 * then either builds an instance through the private constructor or throws on the first id it
 * cannot find. Because construction happens only after every lookup succeeds, each public field
 * refers to a view found under the root. getRoot hands back the view the lookups were made under.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECAttachReviewPhotoLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalProgressBar;
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewStarsView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

import java.util.Objects;

/**
 * All fields are final and are set once by the private constructor, which only bind calls, so a
 * caller never sees a partly filled binding.
 */
public final class StoRatingProductCardBinding implements ViewBinding {
  /**
   * The view that bind searched under. For a binding made by inflate, this is the parent that was
   * passed in, not a separate view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final SwitchCompat anonymousShare;

  @NonNull
  public final LinearLayout anonymousShareContainer;

  @NonNull
  public final LinearLayout attachPhotoLabelContainer;

  @NonNull
  public final ECAttachReviewPhotoLayout attachPhotoLayout;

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

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final StoHorizontalProgressBar loadingProgress;

  @NonNull
  public final ImageButton micButton;

  @NonNull
  public final LinearLayout previewUserProfile;

  @NonNull
  public final TextInputEditText productRatingDescriptionEditText;

  @NonNull
  public final TextInputLayout ratingDescriptionInputLayout;

  @NonNull
  public final TextView ratingHint;

  @NonNull
  public final TextView ratingProductContinueEditTextview;

  @NonNull
  public final StoReviewStarsView ratingStars;

  @NonNull
  public final RelativeLayout ratingStarsContainer;

  @NonNull
  public final ECSuperImageView shareUserAvatar;

  @NonNull
  public final TextView shareUserId;

  @NonNull
  public final LinearLayout submitActionContainer;

  @NonNull
  public final LinearLayout uploadFailedActionContainer;

  /**
   * Declared as plain View, so whatever view class carries this id in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View uploadSucceedBackground;

  @NonNull
  public final TextView uploadingStatus;

  @NonNull
  public final LinearLayout uploadingView;

  /**
   * Stores references without checking them itself; the non-null guarantee comes from bind, which
   * reaches this call only after every lookup returned a view. Many parameters share a type, such
   * as the several LinearLayout and ImageButton ones, so a swapped argument would still compile
   * and bind the wrong widget.
   */
  private StoRatingProductCardBinding(@NonNull View rootView, @NonNull SwitchCompat anonymousShare,
      @NonNull LinearLayout anonymousShareContainer,
      @NonNull LinearLayout attachPhotoLabelContainer,
      @NonNull ECAttachReviewPhotoLayout attachPhotoLayout, @NonNull MaterialButton btnCancel,
      @NonNull ImageButton btnCancelUpload, @NonNull ImageButton btnRetryUpload,
      @NonNull MaterialButton btnSubmit, @NonNull FrameLayout cardActionContainer,
      @NonNull ScrollView contentScrollView, @NonNull StoHorizontalProgressBar loadingProgress,
      @NonNull ImageButton micButton, @NonNull LinearLayout previewUserProfile,
      @NonNull TextInputEditText productRatingDescriptionEditText,
      @NonNull TextInputLayout ratingDescriptionInputLayout, @NonNull TextView ratingHint,
      @NonNull TextView ratingProductContinueEditTextview, @NonNull StoReviewStarsView ratingStars,
      @NonNull RelativeLayout ratingStarsContainer, @NonNull ECSuperImageView shareUserAvatar,
      @NonNull TextView shareUserId, @NonNull LinearLayout submitActionContainer,
      @NonNull LinearLayout uploadFailedActionContainer, @NonNull View uploadSucceedBackground,
      @NonNull TextView uploadingStatus, @NonNull LinearLayout uploadingView) {
    this.rootView = rootView;
    this.anonymousShare = anonymousShare;
    this.anonymousShareContainer = anonymousShareContainer;
    this.attachPhotoLabelContainer = attachPhotoLabelContainer;
    this.attachPhotoLayout = attachPhotoLayout;
    this.btnCancel = btnCancel;
    this.btnCancelUpload = btnCancelUpload;
    this.btnRetryUpload = btnRetryUpload;
    this.btnSubmit = btnSubmit;
    this.cardActionContainer = cardActionContainer;
    this.contentScrollView = contentScrollView;
    this.loadingProgress = loadingProgress;
    this.micButton = micButton;
    this.previewUserProfile = previewUserProfile;
    this.productRatingDescriptionEditText = productRatingDescriptionEditText;
    this.ratingDescriptionInputLayout = ratingDescriptionInputLayout;
    this.ratingHint = ratingHint;
    this.ratingProductContinueEditTextview = ratingProductContinueEditTextview;
    this.ratingStars = ratingStars;
    this.ratingStarsContainer = ratingStarsContainer;
    this.shareUserAvatar = shareUserAvatar;
    this.shareUserId = shareUserId;
    this.submitActionContainer = submitActionContainer;
    this.uploadFailedActionContainer = uploadFailedActionContainer;
    this.uploadSucceedBackground = uploadSucceedBackground;
    this.uploadingStatus = uploadingStatus;
    this.uploadingView = uploadingView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the stored rootView unchanged. For a binding from inflate, that is the parent
    // ViewGroup itself.
    return rootView;
  }

  /**
   * The layout's views are attached directly to parent and bound against parent, so this binding
   * has no root of its own apart from the container.
   */
  @NonNull
  public static StoRatingProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with a NullPointerException whose message is "parent", before anything
    // is inflated.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent. The returned view is ignored because bind searches parent instead.
    inflater.inflate(R.layout.sto_rating_product_card, parent);
    // If an id is missing under parent, this throws, and the views attached by the previous line
    // stay in parent.
    return bind(parent);
  }

  /**
   * Also usable on an already inflated tree. ViewBindings.findChildViewById searches below
   * rootView, so rootView's own id is never the one matched.
   */
  @NonNull
  public static StoRatingProductCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported after the block.
    int id;
    // Any break skips the return and falls through to the exception, with id still holding the id
    // that was not found. Example: if rating_hint is absent, the sixteen lookups before it
    // succeed, id equals R.id.rating_hint when the break runs, and the lookups after it are never
    // made.
    missingId: {
      id = R.id.anonymous_share;
      // The generic result is cast to the declared type at this assignment. A view with the right
      // id but an incompatible class fails with ClassCastException rather than the missing-view
      // message.
      SwitchCompat anonymousShare = ViewBindings.findChildViewById(rootView, id);
      if (anonymousShare == null) {
        break missingId;
      }

      id = R.id.anonymous_share_container;
      LinearLayout anonymousShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (anonymousShareContainer == null) {
        break missingId;
      }

      id = R.id.attach_photo_label_container;
      LinearLayout attachPhotoLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachPhotoLabelContainer == null) {
        break missingId;
      }

      id = R.id.attach_photo_layout;
      ECAttachReviewPhotoLayout attachPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachPhotoLayout == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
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

      id = R.id.content_scroll_view;
      ScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      StoHorizontalProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.mic_button;
      ImageButton micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.preview_user_profile;
      LinearLayout previewUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (previewUserProfile == null) {
        break missingId;
      }

      id = R.id.product_rating_description_edit_text;
      TextInputEditText productRatingDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (productRatingDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.rating_description_input_layout;
      TextInputLayout ratingDescriptionInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingDescriptionInputLayout == null) {
        break missingId;
      }

      id = R.id.rating_hint;
      TextView ratingHint = ViewBindings.findChildViewById(rootView, id);
      if (ratingHint == null) {
        break missingId;
      }

      id = R.id.rating_product_continue_edit_textview;
      TextView ratingProductContinueEditTextview = ViewBindings.findChildViewById(rootView, id);
      if (ratingProductContinueEditTextview == null) {
        break missingId;
      }

      id = R.id.rating_stars;
      // Only the id distinguishes this view from others; its type alone would not catch a
      // mismatched id in the layout.
      StoReviewStarsView ratingStars = ViewBindings.findChildViewById(rootView, id);
      if (ratingStars == null) {
        break missingId;
      }

      id = R.id.rating_stars_container;
      RelativeLayout ratingStarsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarsContainer == null) {
        break missingId;
      }

      id = R.id.share_user_avatar;
      ECSuperImageView shareUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (shareUserAvatar == null) {
        break missingId;
      }

      id = R.id.share_user_id;
      TextView shareUserId = ViewBindings.findChildViewById(rootView, id);
      if (shareUserId == null) {
        break missingId;
      }

      id = R.id.submit_action_container;
      LinearLayout submitActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitActionContainer == null) {
        break missingId;
      }

      id = R.id.upload_failed_action_container;
      LinearLayout uploadFailedActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadFailedActionContainer == null) {
        break missingId;
      }

      id = R.id.upload_succeed_background;
      // Any View subclass is accepted here, so only absence of the id can make this lookup fail.
      View uploadSucceedBackground = ViewBindings.findChildViewById(rootView, id);
      if (uploadSucceedBackground == null) {
        break missingId;
      }

      id = R.id.uploading_status;
      TextView uploadingStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadingStatus == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means every earlier check passed.
      id = R.id.uploading_view;
      LinearLayout uploadingView = ViewBindings.findChildViewById(rootView, id);
      if (uploadingView == null) {
        break missingId;
      }

      // This is the only place a binding is created, and it is reached only when every required id
      // resolved to a view.
      return new StoRatingProductCardBinding(rootView, anonymousShare, anonymousShareContainer,
          attachPhotoLabelContainer, attachPhotoLayout, btnCancel, btnCancelUpload, btnRetryUpload,
          btnSubmit, cardActionContainer, contentScrollView, loadingProgress, micButton,
          previewUserProfile, productRatingDescriptionEditText, ratingDescriptionInputLayout,
          ratingHint, ratingProductContinueEditTextview, ratingStars, ratingStarsContainer,
          shareUserAvatar, shareUserId, submitActionContainer, uploadFailedActionContainer,
          uploadSucceedBackground, uploadingStatus, uploadingView);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. This runs only on failure, not for each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout and binding mismatch surfaces as a NullPointerException naming the first missing
    // id; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
