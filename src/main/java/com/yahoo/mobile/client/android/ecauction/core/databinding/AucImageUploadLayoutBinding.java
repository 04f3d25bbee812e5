/*
 * Wraps a layout whose views are inflated straight into a parent the caller supplies, and exposes
 * five of its child views as final fields. inflate adds the layout's contents to parent and then
 * hands parent itself to bind, so the parent becomes the binding's root. bind looks up each
 * required child by ID in a fixed order. It builds the binding only when all five are found, and
 * otherwise throws a NullPointerException naming the first ID that was absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.RoundedProgressBar;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucImageUploadLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnImagePicker;

  @NonNull
  public final RoundedProgressBar imageUploadProgressBar;

  @NonNull
  public final ECSuperImageView ivImage;

  @NonNull
  public final ImageView ivImageUploadDelete;

  @NonNull
  public final TextView tvImageUploadResend;

  private AucImageUploadLayoutBinding(@NonNull View rootView, @NonNull Button btnImagePicker,
      @NonNull RoundedProgressBar imageUploadProgressBar, @NonNull ECSuperImageView ivImage,
      @NonNull ImageView ivImageUploadDelete, @NonNull TextView tvImageUploadResend) {
    this.rootView = rootView;
    this.btnImagePicker = btnImagePicker;
    this.imageUploadProgressBar = imageUploadProgressBar;
    this.ivImage = ivImage;
    this.ivImageUploadDelete = ivImageUploadDelete;
    this.tvImageUploadResend = tvImageUploadResend;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucImageUploadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Unlike the other inflate methods in this package, this one requires a parent, because the
    // layout's views go inside it and it serves as the root; a null parent is rejected before
    // anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so the children are
    // already inside parent when bind searches it.
    inflater.inflate(R.layout.auc_image_upload_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AucImageUploadLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_image_picker;
      Button btnImagePicker = ViewBindings.findChildViewById(rootView, id);
      if (btnImagePicker == null) {
        break missingId;
      }

      id = R.id.image_upload_progress_bar;
      RoundedProgressBar imageUploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageUploadProgressBar == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ECSuperImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_image_upload_delete;
      ImageView ivImageUploadDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivImageUploadDelete == null) {
        break missingId;
      }

      id = R.id.tv_image_upload_resend;
      TextView tvImageUploadResend = ViewBindings.findChildViewById(rootView, id);
      if (tvImageUploadResend == null) {
        break missingId;
      }

      return new AucImageUploadLayoutBinding((View) rootView, btnImagePicker,
          imageUploadProgressBar, ivImage, ivImageUploadDelete, tvImageUploadResend);
    }
    // id still holds the last ID assigned before the break. For example, if the button and
    // progress bar are found but iv_image is not, the message ends with the resource name of
    // iv_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
