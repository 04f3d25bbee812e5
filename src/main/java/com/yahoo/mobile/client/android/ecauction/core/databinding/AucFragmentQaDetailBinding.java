/*
 * Binds the question-and-answer detail layout to typed fields covering the header, reply footer,
 * image upload and preview, two lists, a loader and a guide overlay. inflate creates the tree from
 * that layout and always passes it to bind. bind checks every required child in a fixed order,
 * turns the two included sub-layouts into their own bindings, and stops at the first absent view
 * with a NullPointerException naming it. The root FrameLayout is exposed both through getRoot and
 * through layoutAnimation, since the root is that view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.FooterShadowView;
import com.yahoo.mobile.client.android.ecauction.ui.UploadImageLayout;

public final class AucFragmentQaDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView cancelImg;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final RelativeLayout gestureContainer;

  @NonNull
  public final View gestureSlide;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final FrameLayout imagePreviewLayout;

  @NonNull
  public final ImageView ivAppendPicture;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout layoutAnimation;

  @NonNull
  public final LinearLayout layoutReply;

  @NonNull
  public final UploadImageLayout layoutUploadImage;

  /**
   * Nested binding for the included loading layout, built from its found root view.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderQaDetail;

  @NonNull
  public final RecyclerView qaItempageContentLv;

  @NonNull
  public final RecyclerView rvSuggestionQa;

  @NonNull
  public final FooterShadowView shadowListingQnaDetail;

  @NonNull
  public final TextView title;

  /**
   * Nested binding for the included guide layout, built from its found root view.
   */
  @NonNull
  public final AucGuideViewBinding viewChatGuide;

  private AucFragmentQaDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView cancelImg, @NonNull EditText etReply, @NonNull LinearLayout footer,
      @NonNull RelativeLayout gestureContainer, @NonNull View gestureSlide,
      @NonNull LinearLayout header, @NonNull FrameLayout imagePreviewLayout,
      @NonNull ImageView ivAppendPicture, @NonNull FrameLayout layoutAnimation,
      @NonNull LinearLayout layoutReply, @NonNull UploadImageLayout layoutUploadImage,
      @NonNull AucLoadingDefaultBinding loaderQaDetail, @NonNull RecyclerView qaItempageContentLv,
      @NonNull RecyclerView rvSuggestionQa, @NonNull FooterShadowView shadowListingQnaDetail,
      @NonNull TextView title, @NonNull AucGuideViewBinding viewChatGuide) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cancelImg = cancelImg;
    this.etReply = etReply;
    this.footer = footer;
    this.gestureContainer = gestureContainer;
    this.gestureSlide = gestureSlide;
    this.header = header;
    this.imagePreviewLayout = imagePreviewLayout;
    this.ivAppendPicture = ivAppendPicture;
    this.layoutAnimation = layoutAnimation;
    this.layoutReply = layoutReply;
    this.layoutUploadImage = layoutUploadImage;
    this.loaderQaDetail = loaderQaDetail;
    this.qaItempageContentLv = qaItempageContentLv;
    this.rvSuggestionQa = rvSuggestionQa;
    this.shadowListingQnaDetail = shadowListingQnaDetail;
    this.title = title;
    this.viewChatGuide = viewChatGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses parent only for layout params; the root is added to parent by hand when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static AucFragmentQaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_fragment_qa_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentQaDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Lookups follow the order of the fields, and each one sets id before it searches. If both
    // header and title are missing, the error names header, because header is checked first and
    // the break skips every later lookup.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cancel_img;
      ImageView cancelImg = ViewBindings.findChildViewById(rootView, id);
      if (cancelImg == null) {
        break missingId;
      }

      id = R.id.et_reply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.gesture_container;
      RelativeLayout gestureContainer = ViewBindings.findChildViewById(rootView, id);
      if (gestureContainer == null) {
        break missingId;
      }

      id = R.id.gesture_slide;
      View gestureSlide = ViewBindings.findChildViewById(rootView, id);
      if (gestureSlide == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image_preview_layout;
      FrameLayout imagePreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewLayout == null) {
        break missingId;
      }

      id = R.id.iv_append_picture;
      ImageView ivAppendPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivAppendPicture == null) {
        break missingId;
      }

      // This view is the root itself, so it is taken by cast, not by a lookup, and can never be
      // reported missing; id is left unchanged here.
      FrameLayout layoutAnimation = (FrameLayout) rootView;

      id = R.id.layout_reply;
      LinearLayout layoutReply = ViewBindings.findChildViewById(rootView, id);
      if (layoutReply == null) {
        break missingId;
      }

      id = R.id.layout_upload_image;
      UploadImageLayout layoutUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadImage == null) {
        break missingId;
      }

      // The loader is found as a plain View because it is an included layout; only after the null
      // check is it handed to AucLoadingDefaultBinding.bind.
      id = R.id.loader_qa_detail;
      View loaderQaDetail = ViewBindings.findChildViewById(rootView, id);
      if (loaderQaDetail == null) {
        break missingId;
      }
      AucLoadingDefaultBinding binding_loaderQaDetail = AucLoadingDefaultBinding.bind(loaderQaDetail);

      id = R.id.qa_itempage_content_lv;
      RecyclerView qaItempageContentLv = ViewBindings.findChildViewById(rootView, id);
      if (qaItempageContentLv == null) {
        break missingId;
      }

      id = R.id.rv_suggestion_qa;
      RecyclerView rvSuggestionQa = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestionQa == null) {
        break missingId;
      }

      id = R.id.shadow_listing_qna_detail;
      FooterShadowView shadowListingQnaDetail = ViewBindings.findChildViewById(rootView, id);
      if (shadowListingQnaDetail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Like the loader, the guide is an included layout found as a plain View and wrapped only
      // once it is known to exist.
      id = R.id.view_chat_guide;
      View viewChatGuide = ViewBindings.findChildViewById(rootView, id);
      if (viewChatGuide == null) {
        break missingId;
      }
      AucGuideViewBinding binding_viewChatGuide = AucGuideViewBinding.bind(viewChatGuide);

      // The root is cast to FrameLayout a second time for rootView; both fields refer to one
      // object.
      return new AucFragmentQaDetailBinding((FrameLayout) rootView, btnConfirm, cancelImg, etReply,
          footer, gestureContainer, gestureSlide, header, imagePreviewLayout, ivAppendPicture,
          layoutAnimation, layoutReply, layoutUploadImage, binding_loaderQaDetail,
          qaItempageContentLv, rvSuggestionQa, shadowListingQnaDetail, title,
          binding_viewChatGuide);
    }
    // Only a break reaches this point, so id is the id of the single view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
