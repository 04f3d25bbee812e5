/*
 * Wraps the auc_notice_message_image_view layout, whose root is itself an ECSuperImageView with no
 * child views to look up, so the binding holds only that root. inflate creates the view and passes
 * it to bind, which returns it cast to ECSuperImageView.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView;

public final class AucNoticeMessageImageViewBinding implements ViewBinding {
  @NonNull
  private final ECSuperImageView rootView;

  private AucNoticeMessageImageViewBinding(@NonNull ECSuperImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ECSuperImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AucNoticeMessageImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucNoticeMessageImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.auc_notice_message_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucNoticeMessageImageViewBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at runtime. A null root is rejected here with a
    // NullPointerException naming the parameter, rather than producing a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AucNoticeMessageImageViewBinding((ECSuperImageView) rootView);
  }
}
