/*
 * Gives typed access to a hint text view and a FrameLayout whose views are inflated directly into
 * a caller-supplied container. That container becomes the binding root, so getRoot returns the
 * parent passed to inflate. bind resolves tv_post_image_picker_hint and then vg_post_image_picker
 * below the root and throws naming the first one missing.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucPostImagePickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvPostImagePickerHint;

  @NonNull
  public final FrameLayout vgPostImagePicker;

  private AucPostImagePickerBinding(@NonNull View rootView,
      @NonNull TextView tvPostImagePickerHint, @NonNull FrameLayout vgPostImagePicker) {
    this.rootView = rootView;
    this.tvPostImagePickerHint = tvPostImagePickerHint;
    this.vgPostImagePicker = vgPostImagePicker;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucPostImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the layout's views are added to it and it becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so parent rather than the returned view is what
    // bind searches.
    inflater.inflate(R.layout.auc_post_image_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static AucPostImagePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both views are missing, only this first id appears in the error message.
      id = R.id.tv_post_image_picker_hint;
      TextView tvPostImagePickerHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPostImagePickerHint == null) {
        break missingId;
      }

      id = R.id.vg_post_image_picker;
      FrameLayout vgPostImagePicker = ViewBindings.findChildViewById(rootView, id);
      if (vgPostImagePicker == null) {
        break missingId;
      }

      // Any View type is accepted as the root because no cast is made.
      return new AucPostImagePickerBinding(rootView, tvPostImagePickerHint, vgPostImagePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
