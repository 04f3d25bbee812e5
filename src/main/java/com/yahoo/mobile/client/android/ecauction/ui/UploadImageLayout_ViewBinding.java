/*
 * Binds five child views of an UploadImageLayout to its fields by id, and clears them again in
 * unbind. A non-null target marks the binding as live, so it can be unbound only once.
 */
package com.yahoo.mobile.client.android.ecauction.ui;

import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yahoo.mobile.client.android.ecauction.R;

public class UploadImageLayout_ViewBinding implements Unbinder {
  private UploadImageLayout target;

  public UploadImageLayout_ViewBinding(UploadImageLayout target) {
    // The layout itself is the root searched for the child ids.
    this(target, target);
  }

  public UploadImageLayout_ViewBinding(UploadImageLayout target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing or the view has
    // another type.
    target.mImageIv = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageIv'", UriImageView.class);
    target.mImagePickerBtn = Utils.findRequiredViewAsType(source, R.id.btn_image_picker, "field 'mImagePickerBtn'", Button.class);
    target.mUploadProgressBar = Utils.findRequiredViewAsType(source, R.id.image_upload_progress_bar, "field 'mUploadProgressBar'", RoundedProgressBar.class);
    target.mResendTv = Utils.findRequiredViewAsType(source, R.id.tv_image_upload_resend, "field 'mResendTv'", TextView.class);
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.iv_image_upload_delete, "field 'mDeleteIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadImageLayout target = this.target;
    // A second unbind throws rather than doing nothing; the target is dropped before its fields
    // are cleared, so the binding no longer references the layout.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageIv = null;
    target.mImagePickerBtn = null;
    target.mUploadProgressBar = null;
    target.mResendTv = null;
    target.mDeleteIv = null;
  }
}
