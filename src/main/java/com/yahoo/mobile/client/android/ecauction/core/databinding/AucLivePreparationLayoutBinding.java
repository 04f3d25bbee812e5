/*
 * Binds the preparation layout, a LinearLayout root, to typed fields for a camera switch button, a
 * Loader and five text views, including a countdown and share texts. inflate builds the view tree
 * and hands it to bind, and bind can also be called directly on a view inflated elsewhere. Once
 * bind returns, every field is final and non-null; the binding holds references only and keeps no
 * state of its own.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.Loader;

public final class AucLivePreparationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnSwitchCamera;

  @NonNull
  public final Loader ivPreparationLoading;

  @NonNull
  public final TextView tvCopyLink;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvShareFacebook;

  @NonNull
  public final TextView tvShareLine;

  @NonNull
  public final TextView tvShareTitle;

  private AucLivePreparationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnSwitchCamera, @NonNull Loader ivPreparationLoading,
      @NonNull TextView tvCopyLink, @NonNull TextView tvCountDown,
      @NonNull TextView tvShareFacebook, @NonNull TextView tvShareLine,
      @NonNull TextView tvShareTitle) {
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
    this.ivPreparationLoading = ivPreparationLoading;
    this.tvCopyLink = tvCopyLink;
    this.tvCountDown = tvCountDown;
    this.tvShareFacebook = tvShareFacebook;
    this.tvShareLine = tvShareLine;
    this.tvShareTitle = tvShareTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLivePreparationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucLivePreparationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater whatever attachToParent says, so parent only supplies layout
    // params. Attaching happens on the next line and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.auc_live_preparation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucLivePreparationLayoutBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the view that was not found.
    int id;
    // Lookups run in field order and leave the block at the first miss, so only that id is
    // reported. For example, if both the copy link and countdown views are absent, the error names
    // tv_copy_link.
    missingId: {
      id = R.id.btn_switch_camera;
      ImageButton btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.iv_preparation_loading;
      Loader ivPreparationLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivPreparationLoading == null) {
        break missingId;
      }

      id = R.id.tv_copy_link;
      TextView tvCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyLink == null) {
        break missingId;
      }

      id = R.id.tv_count_down;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tv_share_facebook;
      TextView tvShareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (tvShareFacebook == null) {
        break missingId;
      }

      id = R.id.tv_share_line;
      TextView tvShareLine = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLine == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails here with a
      // ClassCastException.
      return new AucLivePreparationLayoutBinding((LinearLayout) rootView, btnSwitchCamera,
          ivPreparationLoading, tvCopyLink, tvCountDown, tvShareFacebook, tvShareLine, tvShareTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
