/*
 * Binds the question list item layout to eleven typed fields: a more button, an image, seven text
 * views, the root ConstraintLayout and a top divider view. Both inflate overloads pass through
 * bind. bind looks up ten child ids in declaration order and throws a NullPointerException naming
 * the first one it cannot find. The question container field is not looked up; it is the root
 * itself, so it and getRoot return the same object. Instances exist only through bind, so each
 * public field is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucListitemListingQnaQuestionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScaleAnimSelectorImageView btnMore;

  @NonNull
  public final ECSuperImageView ivListingQnaDetailImage;

  @NonNull
  public final TextView tvListingQnaDetailContent;

  @NonNull
  public final TextView tvListingQnaDetailOutDate;

  @NonNull
  public final TextView tvListingQnaDetailQuestionId;

  @NonNull
  public final TextView tvListingQnaDetailQuestioner;

  @NonNull
  public final TextView tvListingQnaDetailRating;

  @NonNull
  public final TextView tvListingQnaDetailTime;

  @NonNull
  public final TextView tvListingQnaDetailType;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout vgListingQnaDetailQuestion;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vgListingQnaDetailQuestionTopDivider;

  /**
   * Private, so only bind creates instances; bind passes the root twice, once as rootView and once
   * as the question container.
   */
  private AucListitemListingQnaQuestionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScaleAnimSelectorImageView btnMore, @NonNull ECSuperImageView ivListingQnaDetailImage,
      @NonNull TextView tvListingQnaDetailContent, @NonNull TextView tvListingQnaDetailOutDate,
      @NonNull TextView tvListingQnaDetailQuestionId, @NonNull TextView tvListingQnaDetailQuestioner,
      @NonNull TextView tvListingQnaDetailRating, @NonNull TextView tvListingQnaDetailTime,
      @NonNull TextView tvListingQnaDetailType,
      @NonNull ConstraintLayout vgListingQnaDetailQuestion,
      @NonNull View vgListingQnaDetailQuestionTopDivider) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.ivListingQnaDetailImage = ivListingQnaDetailImage;
    this.tvListingQnaDetailContent = tvListingQnaDetailContent;
    this.tvListingQnaDetailOutDate = tvListingQnaDetailOutDate;
    this.tvListingQnaDetailQuestionId = tvListingQnaDetailQuestionId;
    this.tvListingQnaDetailQuestioner = tvListingQnaDetailQuestioner;
    this.tvListingQnaDetailRating = tvListingQnaDetailRating;
    this.tvListingQnaDetailTime = tvListingQnaDetailTime;
    this.tvListingQnaDetailType = tvListingQnaDetailType;
    this.vgListingQnaDetailQuestion = vgListingQnaDetailQuestion;
    this.vgListingQnaDetailQuestionTopDivider = vgListingQnaDetailQuestionTopDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucListitemListingQnaQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container; list adapters should
    // call the three-argument form with the parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucListitemListingQnaQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the root itself is returned
    // either way; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.auc_listitem_listing_qna_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucListitemListingQnaQuestionBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // Lookups run in declaration order, and the first null ends the block. For example, if both
    // the rating and time views are missing, the message names tv_listing_qna_detail_rating
    // because it is checked first.
    missingId: {
      id = R.id.btn_more;
      ScaleAnimSelectorImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.iv_listing_qna_detail_image;
      ECSuperImageView ivListingQnaDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivListingQnaDetailImage == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_content;
      TextView tvListingQnaDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailContent == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_out_date;
      TextView tvListingQnaDetailOutDate = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailOutDate == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_question_id;
      TextView tvListingQnaDetailQuestionId = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailQuestionId == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_questioner;
      TextView tvListingQnaDetailQuestioner = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailQuestioner == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_rating;
      TextView tvListingQnaDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailRating == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_time;
      TextView tvListingQnaDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailTime == null) {
        break missingId;
      }

      id = R.id.tv_listing_qna_detail_type;
      TextView tvListingQnaDetailType = ViewBindings.findChildViewById(rootView, id);
      if (tvListingQnaDetailType == null) {
        break missingId;
      }

      // No lookup and no change to id happen here, so this step cannot reach the break. The cast
      // comes before the divider lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when the divider is also missing.
      ConstraintLayout vgListingQnaDetailQuestion = (ConstraintLayout) rootView;

      // The divider is checked last; if it alone is missing, the nine views found before it are
      // dropped and no binding is returned.
      id = R.id.vg_listing_qna_detail_question_top_divider;
      View vgListingQnaDetailQuestionTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (vgListingQnaDetailQuestionTopDivider == null) {
        break missingId;
      }

      // rootView is cast again here and also passed as the question container; both casts yield
      // the same object.
      return new AucListitemListingQnaQuestionBinding((ConstraintLayout) rootView, btnMore,
          ivListingQnaDetailImage, tvListingQnaDetailContent, tvListingQnaDetailOutDate,
          tvListingQnaDetailQuestionId, tvListingQnaDetailQuestioner, tvListingQnaDetailRating,
          tvListingQnaDetailTime, tvListingQnaDetailType, vgListingQnaDetailQuestion,
          vgListingQnaDetailQuestionTopDivider);
    }
    // getResourceName turns the integer id left from the failed step into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
