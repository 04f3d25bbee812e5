/*
 * Binds the QR-code sharing layout, exposing five ImageViews and one TextView held inside a
 * ConstraintLayout root. The two inflate overloads create the view tree and hand it to bind, and
 * bind can also wrap a tree that already exists. bind checks the six children in a fixed order and
 * either returns a fully populated instance or throws for the first one it cannot find.
 */
package com.yahoo.mobile.client.android.tripledots.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.yahoo.mobile.client.android.tripledots.R;

/**
 * Binds the tds_fragment_share_qr_code layout.
 */
public final class TdsFragmentShareQrCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tdsIvQrCodeChannelBadge;

  @NonNull
  public final ImageView tdsIvQrCodeDownloadIcon;

  @NonNull
  public final ImageView tdsIvQrCodeIcon;

  @NonNull
  public final ImageView tdsIvShareQrCode;

  @NonNull
  public final ImageView tdsIvShareQrCodeClose;

  @NonNull
  public final TextView tdsTvQrCodeChannelName;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private TdsFragmentShareQrCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tdsIvQrCodeChannelBadge, @NonNull ImageView tdsIvQrCodeDownloadIcon, @NonNull ImageView tdsIvQrCodeIcon, @NonNull ImageView tdsIvShareQrCode, @NonNull ImageView tdsIvShareQrCodeClose, @NonNull TextView tdsTvQrCodeChannelName) {
    this.rootView = rootView;
    this.tdsIvQrCodeChannelBadge = tdsIvQrCodeChannelBadge;
    this.tdsIvQrCodeDownloadIcon = tdsIvQrCodeDownloadIcon;
    this.tdsIvQrCodeIcon = tdsIvQrCodeIcon;
    this.tdsIvShareQrCode = tdsIvShareQrCode;
    this.tdsIvShareQrCodeClose = tdsIvShareQrCodeClose;
    this.tdsTvQrCodeChannelName = tdsTvQrCodeChannelName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TdsFragmentShareQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so the parent only shapes the root's layout params.
   * Attachment, when requested, is done here with addView and needs a non-null parent.
   */
  @NonNull
  public static TdsFragmentShareQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tds_fragment_share_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TdsFragmentShareQrCodeBinding bind(@NonNull View rootView) {
    // Tracks the ID under test. It is reassigned before each lookup so that after a break it names
    // exactly the view that was absent.
    int id;
    missingId: {
      id = R.id.tds_iv_qr_code_channel_badge;
      ImageView tdsIvQrCodeChannelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvQrCodeChannelBadge == null) {
        break missingId;
      }

      id = R.id.tds_iv_qr_code_download_icon;
      ImageView tdsIvQrCodeDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvQrCodeDownloadIcon == null) {
        break missingId;
      }

      id = R.id.tds_iv_qr_code_icon;
      ImageView tdsIvQrCodeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvQrCodeIcon == null) {
        break missingId;
      }

      id = R.id.tds_iv_share_qr_code;
      ImageView tdsIvShareQrCode = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvShareQrCode == null) {
        break missingId;
      }

      id = R.id.tds_iv_share_qr_code_close;
      ImageView tdsIvShareQrCodeClose = ViewBindings.findChildViewById(rootView, id);
      if (tdsIvShareQrCodeClose == null) {
        break missingId;
      }

      id = R.id.tds_tv_qr_code_channel_name;
      TextView tdsTvQrCodeChannelName = ViewBindings.findChildViewById(rootView, id);
      if (tdsTvQrCodeChannelName == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The cast assumes the layout root is a
      // ConstraintLayout.
      return new TdsFragmentShareQrCodeBinding((ConstraintLayout) rootView, tdsIvQrCodeChannelBadge, tdsIvQrCodeDownloadIcon, tdsIvQrCodeIcon, tdsIvShareQrCode, tdsIvShareQrCodeClose, tdsTvQrCodeChannelName);
    }
    // If the close button is the first absent child, id holds tds_iv_share_qr_code_close and the
    // message names it, even when later children are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
