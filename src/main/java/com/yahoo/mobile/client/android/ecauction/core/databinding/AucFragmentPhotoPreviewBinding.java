/*
 * Binds the auc_fragment_photo_preview layout: a ConstraintLayout root with a CapsuleButton, an
 * ECSuperImageView and a TextView. inflate inflates the layout and calls bind, which looks up the
 * three children by id in order. bind then either wraps them with the root in a new instance or
 * throws a NullPointerException carrying the resource name of the first id not found. Fields are
 * set once in the constructor and never change.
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
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton btnPhotoPreviewConfirm;

  @NonNull
  public final ECSuperImageView ivPhotoPreview;

  @NonNull
  public final TextView tvPhotoPreviewRecapture;

  private AucFragmentPhotoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton btnPhotoPreviewConfirm, @NonNull ECSuperImageView ivPhotoPreview,
      @NonNull TextView tvPhotoPreviewRecapture) {
    this.rootView = rootView;
    this.btnPhotoPreviewConfirm = btnPhotoPreviewConfirm;
    this.ivPhotoPreview = ivPhotoPreview;
    this.tvPhotoPreviewRecapture = tvPhotoPreviewRecapture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachment is done by addView below when
    // requested, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.auc_fragment_photo_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPhotoPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // If the confirm button is missing, the block is left at once and the later two ids are
      // never checked.
      id = R.id.btn_photo_preview_confirm;
      CapsuleButton btnPhotoPreviewConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoPreviewConfirm == null) {
        break missingId;
      }

      id = R.id.iv_photo_preview;
      ECSuperImageView ivPhotoPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoPreview == null) {
        break missingId;
      }

      id = R.id.tv_photo_preview_recapture;
      TextView tvPhotoPreviewRecapture = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoPreviewRecapture == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all three lookups succeed, so a missing id is
      // reported even when the root has the wrong type.
      return new AucFragmentPhotoPreviewBinding((ConstraintLayout) rootView, btnPhotoPreviewConfirm,
          ivPhotoPreview, tvPhotoPreviewRecapture);
    }
    // E.g. with the image view absent, id was last set to iv_photo_preview, and getResourceName
    // turns it into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
