/*
 * Binds the views of the auc_fragment_rating_post_main layout to typed final fields, so callers
 * need no findViewById calls. Either inflate overload inflates the layout and hands its root to
 * bind. bind looks up twenty-eight child ids in a fixed order and passes each view it finds, plus
 * the root cast to RelativeLayout, to the private constructor. If any lookup returns null, bind
 * stops at that id and throws a NullPointerException naming it, so a binding is only returned with
 * every field set. The instance holds no other state, and getRoot gives back the inflated root.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.RatingScrollView;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucFragmentRatingPostMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it is given to
   * RelativeLayout, so this field and base refer to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not looked up by id: bind assigns the root view itself here, so anything done through base
   * acts on the whole layout root.
   */
  @NonNull
  public final RelativeLayout base;

  @NonNull
  public final Button btnRatingPostSend;

  @NonNull
  public final CheckBox cbRatingPostInsertNewCannedRatingMessage;

  @NonNull
  public final EditText etRatingPostMessage;

  @NonNull
  public final FrameLayout fragmentContainerRatingPost;

  @NonNull
  public final ImageView ivRatingPostBackground;

  @NonNull
  public final ImageView ivRatingPostCancel;

  @NonNull
  public final ECSuperImageView ivRatingPostHistoryAvatar;

  @NonNull
  public final ImageView ivRatingPostNegative;

  @NonNull
  public final ImageView ivRatingPostNeutral;

  @NonNull
  public final ImageView ivRatingPostPositive;

  @NonNull
  public final FrameLayout layoutRatingPostDescription;

  @NonNull
  public final LinearLayout layoutRatingPostFooter;

  @NonNull
  public final LinearLayout layoutRatingPostHeader;

  @NonNull
  public final LinearLayout layoutRatingPostHistory;

  @NonNull
  public final LinearLayout layoutRatingPostRating;

  @NonNull
  public final LinearLayout layoutRatingPostSaveDescription;

  @NonNull
  public final LinearLayout loaderRatingPostMain;

  @NonNull
  public final Spinner spinnerRatingPostCannedMessages;

  @NonNull
  public final RatingScrollView svRatingPost;

  @NonNull
  public final ScrollView svRatingPostHistory;

  @NonNull
  public final TextView tvRatingPostDescriptionHeader;

  @NonNull
  public final TextView tvRatingPostHistoryTitle;

  @NonNull
  public final TextView tvRatingPostMessageWordCounter;

  @NonNull
  public final TextView tvRatingPostNoticeDetail;

  @NonNull
  public final TextView tvRatingPostNoticeTitle;

  @NonNull
  public final TextView tvRatingPostRatingTitle;

  @NonNull
  public final TextView tvRatingPostSaveDescription;

  @NonNull
  public final TextView tvRatingPostTitle;

  /**
   * Private, so a binding can only come from bind or the inflate overloads, which pass a non-null
   * view for every parameter. The fields are final and are never reassigned afterwards.
   */
  private AucFragmentRatingPostMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout base, @NonNull Button btnRatingPostSend,
      @NonNull CheckBox cbRatingPostInsertNewCannedRatingMessage,
      @NonNull EditText etRatingPostMessage, @NonNull FrameLayout fragmentContainerRatingPost,
      @NonNull ImageView ivRatingPostBackground, @NonNull ImageView ivRatingPostCancel,
      @NonNull ECSuperImageView ivRatingPostHistoryAvatar, @NonNull ImageView ivRatingPostNegative,
      @NonNull ImageView ivRatingPostNeutral, @NonNull ImageView ivRatingPostPositive,
      @NonNull FrameLayout layoutRatingPostDescription,
      @NonNull LinearLayout layoutRatingPostFooter, @NonNull LinearLayout layoutRatingPostHeader,
      @NonNull LinearLayout layoutRatingPostHistory, @NonNull LinearLayout layoutRatingPostRating,
      @NonNull LinearLayout layoutRatingPostSaveDescription,
      @NonNull LinearLayout loaderRatingPostMain,
      @NonNull Spinner spinnerRatingPostCannedMessages, @NonNull RatingScrollView svRatingPost,
      @NonNull ScrollView svRatingPostHistory, @NonNull TextView tvRatingPostDescriptionHeader,
      @NonNull TextView tvRatingPostHistoryTitle,
      @NonNull TextView tvRatingPostMessageWordCounter, @NonNull TextView tvRatingPostNoticeDetail,
      @NonNull TextView tvRatingPostNoticeTitle, @NonNull TextView tvRatingPostRatingTitle,
      @NonNull TextView tvRatingPostSaveDescription, @NonNull TextView tvRatingPostTitle) {
    this.rootView = rootView;
    this.base = base;
    this.btnRatingPostSend = btnRatingPostSend;
    this.cbRatingPostInsertNewCannedRatingMessage = cbRatingPostInsertNewCannedRatingMessage;
    this.etRatingPostMessage = etRatingPostMessage;
    this.fragmentContainerRatingPost = fragmentContainerRatingPost;
    this.ivRatingPostBackground = ivRatingPostBackground;
    this.ivRatingPostCancel = ivRatingPostCancel;
    this.ivRatingPostHistoryAvatar = ivRatingPostHistoryAvatar;
    this.ivRatingPostNegative = ivRatingPostNegative;
    this.ivRatingPostNeutral = ivRatingPostNeutral;
    this.ivRatingPostPositive = ivRatingPostPositive;
    this.layoutRatingPostDescription = layoutRatingPostDescription;
    this.layoutRatingPostFooter = layoutRatingPostFooter;
    this.layoutRatingPostHeader = layoutRatingPostHeader;
    this.layoutRatingPostHistory = layoutRatingPostHistory;
    this.layoutRatingPostRating = layoutRatingPostRating;
    this.layoutRatingPostSaveDescription = layoutRatingPostSaveDescription;
    this.loaderRatingPostMain = loaderRatingPostMain;
    this.spinnerRatingPostCannedMessages = spinnerRatingPostCannedMessages;
    this.svRatingPost = svRatingPost;
    this.svRatingPostHistory = svRatingPostHistory;
    this.tvRatingPostDescriptionHeader = tvRatingPostDescriptionHeader;
    this.tvRatingPostHistoryTitle = tvRatingPostHistoryTitle;
    this.tvRatingPostMessageWordCounter = tvRatingPostMessageWordCounter;
    this.tvRatingPostNoticeDetail = tvRatingPostNoticeDetail;
    this.tvRatingPostNoticeTitle = tvRatingPostNoticeTitle;
    this.tvRatingPostRatingTitle = tvRatingPostRatingTitle;
    this.tvRatingPostSaveDescription = tvRatingPostSaveDescription;
    this.tvRatingPostTitle = tvRatingPostTitle;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout type, so callers can add the root to a
   * container or return it from a fragment without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes have no container to resolve
   * against and are dropped, and nothing is attached.
   */
  @NonNull
  public static AucFragmentRatingPostMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null: the root is added with parent.addView,
   * and a null parent fails there with a NullPointerException.
   */
  @NonNull
  public static AucFragmentRatingPostMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, so inflate returns the layout's
    // own root rather than the parent. The parent only supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.auc_fragment_rating_post_main, parent, false);
    // Attaching by hand after inflation keeps root pointing at the layout root, which bind
    // requires to be a RelativeLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view already holding this layout, such as one inflated elsewhere. rootView must
   * be a RelativeLayout or the casts throw ClassCastException, and every one of the twenty-eight
   * ids below must resolve under it.
   */
  @NonNull
  public static AucFragmentRatingPostMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes the id before looking it up. When a lookup returns null and breaks out of
    // the block, id still holds exactly that id for the error message below, and the views after
    // it are never searched.
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // rather than with the missing-view error.
      RelativeLayout base = (RelativeLayout) rootView;

      id = R.id.btn_rating_post_send;
      // findChildViewById searches the children of rootView, not rootView itself. The result is
      // assigned to the declared type, so a view with this id but a different class fails here
      // with ClassCastException instead of returning null.
      Button btnRatingPostSend = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingPostSend == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported. If both this checkbox and
      // tv_rating_post_title were absent, only cb_rating_post_insert_new_canned_rating_message
      // would appear in the exception.
      id = R.id.cb_rating_post_insert_new_canned_rating_message;
      CheckBox cbRatingPostInsertNewCannedRatingMessage = ViewBindings.findChildViewById(rootView, id);
      if (cbRatingPostInsertNewCannedRatingMessage == null) {
        break missingId;
      }

      id = R.id.et_rating_post_message;
      EditText etRatingPostMessage = ViewBindings.findChildViewById(rootView, id);
      if (etRatingPostMessage == null) {
        break missingId;
      }

      id = R.id.fragment_container_rating_post;
      FrameLayout fragmentContainerRatingPost = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerRatingPost == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_background;
      ImageView ivRatingPostBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostBackground == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_cancel;
      ImageView ivRatingPostCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostCancel == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_history_avatar;
      // Assigned to ECSuperImageView, so the view found under this id must be an ECSuperImageView
      // or a subclass of it.
      ECSuperImageView ivRatingPostHistoryAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostHistoryAvatar == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_negative;
      ImageView ivRatingPostNegative = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostNegative == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_neutral;
      ImageView ivRatingPostNeutral = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostNeutral == null) {
        break missingId;
      }

      id = R.id.iv_rating_post_positive;
      ImageView ivRatingPostPositive = ViewBindings.findChildViewById(rootView, id);
      if (ivRatingPostPositive == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_description;
      FrameLayout layoutRatingPostDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostDescription == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_footer;
      LinearLayout layoutRatingPostFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostFooter == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_header;
      LinearLayout layoutRatingPostHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostHeader == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_history;
      LinearLayout layoutRatingPostHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostHistory == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_rating;
      LinearLayout layoutRatingPostRating = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostRating == null) {
        break missingId;
      }

      id = R.id.layout_rating_post_save_description;
      LinearLayout layoutRatingPostSaveDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutRatingPostSaveDescription == null) {
        break missingId;
      }

      id = R.id.loader_rating_post_main;
      LinearLayout loaderRatingPostMain = ViewBindings.findChildViewById(rootView, id);
      if (loaderRatingPostMain == null) {
        break missingId;
      }

      id = R.id.spinner_rating_post_canned_messages;
      Spinner spinnerRatingPostCannedMessages = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRatingPostCannedMessages == null) {
        break missingId;
      }

      id = R.id.sv_rating_post;
      // The two scroll views are checked separately: sv_rating_post must be a RatingScrollView,
      // while sv_rating_post_history only needs to be some ScrollView.
      RatingScrollView svRatingPost = ViewBindings.findChildViewById(rootView, id);
      if (svRatingPost == null) {
        break missingId;
      }

      id = R.id.sv_rating_post_history;
      ScrollView svRatingPostHistory = ViewBindings.findChildViewById(rootView, id);
      if (svRatingPostHistory == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_description_header;
      TextView tvRatingPostDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_history_title;
      TextView tvRatingPostHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_message_word_counter;
      TextView tvRatingPostMessageWordCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostMessageWordCounter == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_notice_detail;
      TextView tvRatingPostNoticeDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostNoticeDetail == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_notice_title;
      TextView tvRatingPostNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostNoticeTitle == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_rating_title;
      TextView tvRatingPostRatingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostRatingTitle == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_save_description;
      TextView tvRatingPostSaveDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostSaveDescription == null) {
        break missingId;
      }

      id = R.id.tv_rating_post_title;
      // Last of the twenty-eight lookups; reaching the return below means none of them returned
      // null.
      TextView tvRatingPostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingPostTitle == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as base, both typed as RelativeLayout.
      // The argument order must match the constructor's parameter list exactly, because many
      // neighbouring parameters share a type and a swap would still compile.
      return new AucFragmentRatingPostMainBinding((RelativeLayout) rootView, base,
          btnRatingPostSend, cbRatingPostInsertNewCannedRatingMessage, etRatingPostMessage,
          fragmentContainerRatingPost, ivRatingPostBackground, ivRatingPostCancel,
          ivRatingPostHistoryAvatar, ivRatingPostNegative, ivRatingPostNeutral,
          ivRatingPostPositive, layoutRatingPostDescription, layoutRatingPostFooter,
          layoutRatingPostHeader, layoutRatingPostHistory, layoutRatingPostRating,
          layoutRatingPostSaveDescription, loaderRatingPostMain, spinnerRatingPostCannedMessages,
          svRatingPost, svRatingPostHistory, tvRatingPostDescriptionHeader, tvRatingPostHistoryTitle,
          tvRatingPostMessageWordCounter, tvRatingPostNoticeDetail, tvRatingPostNoticeTitle,
          tvRatingPostRatingTitle, tvRatingPostSaveDescription, tvRatingPostTitle);
    }
    // Reached only by a break. getResourceName turns the saved numeric id into its full
    // package:type/entry name, so the message names the view rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers handling a layout mismatch must catch that
    // type; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
