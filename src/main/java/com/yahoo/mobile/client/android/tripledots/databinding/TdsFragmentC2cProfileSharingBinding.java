/*
 * Gives typed access to the sharing layout: a ConstraintLayout root holding five image views, two
 * text views and a LinearLayout card. inflate creates the tree from
 * tds_fragment_c2c_profile_sharing and calls bind. bind resolves each of the eight children by id
 * and calls the private constructor only once all are present; otherwise it throws a
 * NullPointerException that names the missing id.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_c2c_profile_sharing layout.
 */
public final class TdsFragmentC2cProfileSharingBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsAvatar;

  @NonNull
  public final ImageView tdsBack;

  @NonNull
  public final ImageView tdsBackground;

  @NonNull
  public final TextView tdsDownload;

  @NonNull
  public final TextView tdsName;

  @NonNull
  public final ImageView tdsQrCode;

  @NonNull
  public final LinearLayout tdsQrCodeCard;

  @NonNull
  public final ImageView tdsQrCodeCover;

  private TdsFragmentC2cProfileSharingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsAvatar, @NonNull ImageView tdsBack, @NonNull ImageView tdsBackground, @NonNull TextView tdsDownload, @NonNull TextView tdsName, @NonNull ImageView tdsQrCode, @NonNull LinearLayout tdsQrCodeCard, @NonNull ImageView tdsQrCodeCover) {
    this.rootView = rootView;
    this.tdsAvatar = tdsAvatar;
    this.tdsBack = tdsBack;
    this.tdsBackground = tdsBackground;
    this.tdsDownload = tdsDownload;
    this.tdsName = tdsName;
    this.tdsQrCode = tdsQrCode;
    this.tdsQrCodeCard = tdsQrCodeCard;
    this.tdsQrCodeCover = tdsQrCodeCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentC2cProfileSharingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attach, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TdsFragmentC2cProfileSharingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_c2c_profile_sharing, parent, false);
    // Adding to the parent happens after inflation and before bind, so bind sees the same root
    // either way; parent must be non-null on this path.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentC2cProfileSharingBinding bind(@NonNull View rootView) {
    int id;
    // The label marks one shared failure exit: every break skips the constructor and reaches the
    // throw, with id holding the last id assigned. If only tds_qr_code_cover is missing, the seven
    // earlier lookups succeed and the message names tds_qr_code_cover.
    missingId: {
      id = R.id.tds_avatar;
      ImageView tdsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tdsAvatar == null) {
        break missingId;
      }

      id = R.id.tds_back;
      ImageView tdsBack = ViewBindings.findChildViewById(rootView, id);
      if (tdsBack == null) {
        break missingId;
      }

      id = R.id.tds_background;
      ImageView tdsBackground = ViewBindings.findChildViewById(rootView, id);
      if (tdsBackground == null) {
        break missingId;
      }

      id = R.id.tds_download;
      TextView tdsDownload = ViewBindings.findChildViewById(rootView, id);
      if (tdsDownload == null) {
        break missingId;
      }

      id = R.id.tds_name;
      TextView tdsName = ViewBindings.findChildViewById(rootView, id);
      if (tdsName == null) {
        break missingId;
      }

      id = R.id.tds_qr_code;
      ImageView tdsQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tdsQrCode == null) {
        break missingId;
      }

      id = R.id.tds_qr_code_card;
      LinearLayout tdsQrCodeCard = ViewBindings.findChildViewById(rootView, id);
      if (tdsQrCodeCard == null) {
        break missingId;
      }

      id = R.id.tds_qr_code_cover;
      ImageView tdsQrCodeCover = ViewBindings.findChildViewById(rootView, id);
      if (tdsQrCodeCover == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if bind was given a tree whose root
      // is another view type.
      return new TdsFragmentC2cProfileSharingBinding((ConstraintLayout) rootView, tdsAvatar, tdsBack, tdsBackground, tdsDownload, tdsName, tdsQrCode, tdsQrCodeCard, tdsQrCodeCover);
    }
    // Resolving the name can itself throw Resources.NotFoundException if the id is not in the
    // resources of the root view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
