/*
 * Wraps the QR notification dialog layout in typed view fields. inflate loads the layout without
 * attaching it, adds it to the parent only on request, and passes the root to bind. bind looks up
 * each required child by id and builds an instance holding them as final fields. The root view
 * fills both rootView and qrInAppNotification, so the layout's top view must be a
 * ConstraintLayout. If a child is missing, bind throws NullPointerException naming that child's
 * resource, so the layout and these fields must change together.
 */
package com.quatador.mobile.platform.phoenix.accountkey.databinding;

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

import com.quatador.mobile.platform.phoenix.accountkey.R;

public final class PhoenixQrNotificationDialogFragmentBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, returned by getRoot; bind stores the same object in
   * qrInAppNotification.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  @NonNull
  public final ConstraintLayout qrInAppNotification;

  @NonNull
  public final ImageView qrNotificationButtonClose;

  @NonNull
  public final TextView qrNotificationButtonRejectSignIn;

  @NonNull
  public final TextView qrNotificationButtonScanQRCode;

  @NonNull
  public final ImageView qrNotificationIcon;

  @NonNull
  public final TextView qrNotificationTextContent;

  @NonNull
  public final TextView qrNotificationTitle;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private PhoenixQrNotificationDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout qrInAppNotification, @NonNull ImageView qrNotificationButtonClose,
      @NonNull TextView qrNotificationButtonRejectSignIn,
      @NonNull TextView qrNotificationButtonScanQRCode, @NonNull ImageView qrNotificationIcon,
      @NonNull TextView qrNotificationTextContent, @NonNull TextView qrNotificationTitle) {
    this.rootView = rootView;
    this.qrInAppNotification = qrInAppNotification;
    this.qrNotificationButtonClose = qrNotificationButtonClose;
    this.qrNotificationButtonRejectSignIn = qrNotificationButtonRejectSignIn;
    this.qrNotificationButtonScanQRCode = qrNotificationButtonScanQRCode;
    this.qrNotificationIcon = qrNotificationIcon;
    this.qrNotificationTextContent = qrNotificationTextContent;
    this.qrNotificationTitle = qrNotificationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout params for the root from a container.
   */
  @NonNull
  public static PhoenixQrNotificationDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoenixQrNotificationDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, so the returned view is the layout's own top view
    // rather than the parent; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.phoenix_qr_notification_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoenixQrNotificationDialogFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing child can be reported by name below.
    int id;
    // Labelled block: any break skips the return and jumps to the error path, with id still
    // holding the lookup that failed.
    missingId: {
      // Throws ClassCastException if the layout's top view is not a ConstraintLayout.
      ConstraintLayout qrInAppNotification = (ConstraintLayout) rootView;

      id = R.id.qrNotificationButtonClose;
      ImageView qrNotificationButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationButtonClose == null) {
        break missingId;
      }

      id = R.id.qrNotificationButtonRejectSignIn;
      TextView qrNotificationButtonRejectSignIn = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationButtonRejectSignIn == null) {
        break missingId;
      }

      id = R.id.qrNotificationButtonScanQRCode;
      TextView qrNotificationButtonScanQRCode = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationButtonScanQRCode == null) {
        break missingId;
      }

      id = R.id.qrNotificationIcon;
      ImageView qrNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationIcon == null) {
        break missingId;
      }

      id = R.id.qrNotificationTextContent;
      TextView qrNotificationTextContent = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationTextContent == null) {
        break missingId;
      }

      id = R.id.qrNotificationTitle;
      TextView qrNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrNotificationTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups above have returned non-null views.
      return new PhoenixQrNotificationDialogFragmentBinding((ConstraintLayout) rootView,
          qrInAppNotification, qrNotificationButtonClose, qrNotificationButtonRejectSignIn,
          qrNotificationButtonScanQRCode, qrNotificationIcon, qrNotificationTextContent,
          qrNotificationTitle);
    }
    // getResourceName gives the full package:id/entry form of the failed id, so the message names
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
