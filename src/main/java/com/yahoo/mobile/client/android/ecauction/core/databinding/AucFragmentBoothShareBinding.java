/*
 * Turns the booth share layout into one object whose fields point at its views, so callers look
 * each view up only once. Either inflate overload builds the view tree and hands it to bind, which
 * finds each required child by ID and builds the instance; bind can also be called on a view that
 * is already inflated. If an expected child is absent, bind stops at the first one and throws a
 * NullPointerException naming that ID, so no instance ever holds a null field. The root must be a
 * LinearLayout because bind casts it to one.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Loader;

/**
 * Instances cannot change: every field is final and set once by the private constructor, which
 * only bind calls.
 */
public final class AucFragmentBoothShareBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; it is the view passed to bind, not a child found
   * by ID.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boothShareHeader;

  @NonNull
  public final ImageView ivBoothShareArrowLeftBottom;

  @NonNull
  public final ImageView ivBoothShareArrowLeftTop;

  @NonNull
  public final ImageView ivBoothShareArrowRightBottom;

  @NonNull
  public final ImageView ivBoothShareArrowRightTop;

  @NonNull
  public final ImageView ivBoothShareCancel;

  @NonNull
  public final ImageView ivBoothShareCopy;

  @NonNull
  public final ImageView ivBoothShareFb;

  @NonNull
  public final ImageView ivBoothShareLine;

  @NonNull
  public final ImageView ivBoothShareMore;

  @NonNull
  public final ImageView ivBoothShareQr;

  @NonNull
  public final ImageView ivBoothShareTumblr;

  @NonNull
  public final Loader loaderBoothShareQr;

  @NonNull
  public final TextView tvBoothShareTitle;

  /**
   * Private, so the only way to get an instance is through bind, directly or via inflate, which
   * has already checked that every argument is non-null.
   */
  private AucFragmentBoothShareBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boothShareHeader, @NonNull ImageView ivBoothShareArrowLeftBottom,
      @NonNull ImageView ivBoothShareArrowLeftTop,
      @NonNull ImageView ivBoothShareArrowRightBottom,
      @NonNull ImageView ivBoothShareArrowRightTop, @NonNull ImageView ivBoothShareCancel,
      @NonNull ImageView ivBoothShareCopy, @NonNull ImageView ivBoothShareFb,
      @NonNull ImageView ivBoothShareLine, @NonNull ImageView ivBoothShareMore,
      @NonNull ImageView ivBoothShareQr, @NonNull ImageView ivBoothShareTumblr,
      @NonNull Loader loaderBoothShareQr, @NonNull TextView tvBoothShareTitle) {
    this.rootView = rootView;
    this.boothShareHeader = boothShareHeader;
    this.ivBoothShareArrowLeftBottom = ivBoothShareArrowLeftBottom;
    this.ivBoothShareArrowLeftTop = ivBoothShareArrowLeftTop;
    this.ivBoothShareArrowRightBottom = ivBoothShareArrowRightBottom;
    this.ivBoothShareArrowRightTop = ivBoothShareArrowRightTop;
    this.ivBoothShareCancel = ivBoothShareCancel;
    this.ivBoothShareCopy = ivBoothShareCopy;
    this.ivBoothShareFb = ivBoothShareFb;
    this.ivBoothShareLine = ivBoothShareLine;
    this.ivBoothShareMore = ivBoothShareMore;
    this.ivBoothShareQr = ivBoothShareQr;
    this.ivBoothShareTumblr = ivBoothShareTumblr;
    this.loaderBoothShareQr = loaderBoothShareQr;
    this.tvBoothShareTitle = tvBoothShareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBoothShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBoothShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand lets the inflater still use parent to build the
    // root's layout parameters, while the call returns the layout root itself rather than parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.auc_fragment_booth_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBoothShareBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and identifies the missing
    // view.
    int id;
    missingId: {
      id = R.id.booth_share_header;
      LinearLayout boothShareHeader = rootView.findViewById(id);
      if (boothShareHeader == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_arrow_left_bottom;
      ImageView ivBoothShareArrowLeftBottom = rootView.findViewById(id);
      if (ivBoothShareArrowLeftBottom == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_arrow_left_top;
      ImageView ivBoothShareArrowLeftTop = rootView.findViewById(id);
      if (ivBoothShareArrowLeftTop == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_arrow_right_bottom;
      ImageView ivBoothShareArrowRightBottom = rootView.findViewById(id);
      if (ivBoothShareArrowRightBottom == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_arrow_right_top;
      ImageView ivBoothShareArrowRightTop = rootView.findViewById(id);
      if (ivBoothShareArrowRightTop == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_cancel;
      ImageView ivBoothShareCancel = rootView.findViewById(id);
      if (ivBoothShareCancel == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_copy;
      ImageView ivBoothShareCopy = rootView.findViewById(id);
      if (ivBoothShareCopy == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_fb;
      ImageView ivBoothShareFb = rootView.findViewById(id);
      if (ivBoothShareFb == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_line;
      ImageView ivBoothShareLine = rootView.findViewById(id);
      if (ivBoothShareLine == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_more;
      ImageView ivBoothShareMore = rootView.findViewById(id);
      if (ivBoothShareMore == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_qr;
      ImageView ivBoothShareQr = rootView.findViewById(id);
      if (ivBoothShareQr == null) {
        break missingId;
      }

      id = R.id.iv_booth_share_tumblr;
      ImageView ivBoothShareTumblr = rootView.findViewById(id);
      if (ivBoothShareTumblr == null) {
        break missingId;
      }

      id = R.id.loader_booth_share_qr;
      // findViewById's generic result is cast to Loader on assignment, so a layout element of
      // another type fails with ClassCastException rather than a missing-ID error.
      Loader loaderBoothShareQr = rootView.findViewById(id);
      if (loaderBoothShareQr == null) {
        break missingId;
      }

      id = R.id.tv_booth_share_title;
      TextView tvBoothShareTitle = rootView.findViewById(id);
      if (tvBoothShareTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new AucFragmentBoothShareBinding((LinearLayout) rootView, boothShareHeader,
          ivBoothShareArrowLeftBottom, ivBoothShareArrowLeftTop, ivBoothShareArrowRightBottom,
          ivBoothShareArrowRightTop, ivBoothShareCancel, ivBoothShareCopy, ivBoothShareFb,
          ivBoothShareLine, ivBoothShareMore, ivBoothShareQr, ivBoothShareTumblr, loaderBoothShareQr,
          tvBoothShareTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for a readable message;
    // it throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
