/*
 * Binds the post modal base layout: a ConstraintLayout root with a header FrameLayout, title text,
 * cancel image, confirm CapsuleButton, a ComposeView and a content FrameLayout. bind resolves six
 * children by id in the order the fields are declared and fails on the first absent one. The root
 * itself is exposed twice, as the private rootView returned by getRoot and as the public
 * vgPostModalBase. Callers create a binding through either inflate overload, or by calling bind on
 * a view they already inflated.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucFragmentPostModalBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton cbPostModelBaseConfirm;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ImageView ivPostModelBaseCancel;

  @NonNull
  public final TextView tvPostModelBaseTitle;

  /**
   * Same object as rootView; no lookup is made for it.
   */
  @NonNull
  public final ConstraintLayout vgPostModalBase;

  @NonNull
  public final FrameLayout vgPostModelBaseContent;

  @NonNull
  public final FrameLayout vgPostModelBaseHeader;

  private AucFragmentPostModalBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton cbPostModelBaseConfirm, @NonNull ComposeView composeView,
      @NonNull ImageView ivPostModelBaseCancel, @NonNull TextView tvPostModelBaseTitle,
      @NonNull ConstraintLayout vgPostModalBase, @NonNull FrameLayout vgPostModelBaseContent,
      @NonNull FrameLayout vgPostModelBaseHeader) {
    this.rootView = rootView;
    this.cbPostModelBaseConfirm = cbPostModelBaseConfirm;
    this.composeView = composeView;
    this.ivPostModelBaseCancel = ivPostModelBaseCancel;
    this.tvPostModelBaseTitle = tvPostModelBaseTitle;
    this.vgPostModalBase = vgPostModalBase;
    this.vgPostModelBaseContent = vgPostModelBaseContent;
    this.vgPostModelBaseHeader = vgPostModelBaseHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostModalBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root element are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostModalBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView below.
    View root = inflater.inflate(R.layout.auc_fragment_post_modal_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostModalBaseBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null; with both compose_view and
    // tv_post_model_base_title absent, only compose_view is reported.
    missingId: {
      id = R.id.cb_post_model_base_confirm;
      CapsuleButton cbPostModelBaseConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbPostModelBaseConfirm == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.iv_post_model_base_cancel;
      ImageView ivPostModelBaseCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivPostModelBaseCancel == null) {
        break missingId;
      }

      id = R.id.tv_post_model_base_title;
      TextView tvPostModelBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPostModelBaseTitle == null) {
        break missingId;
      }

      // The root serves as vgPostModalBase directly, so no id is set or checked here; this cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout vgPostModalBase = (ConstraintLayout) rootView;

      id = R.id.vg_post_model_base_content;
      FrameLayout vgPostModelBaseContent = ViewBindings.findChildViewById(rootView, id);
      if (vgPostModelBaseContent == null) {
        break missingId;
      }

      id = R.id.vg_post_model_base_header;
      FrameLayout vgPostModelBaseHeader = ViewBindings.findChildViewById(rootView, id);
      if (vgPostModelBaseHeader == null) {
        break missingId;
      }

      return new AucFragmentPostModalBaseBinding((ConstraintLayout) rootView, cbPostModelBaseConfirm,
          composeView, ivPostModelBaseCancel, tvPostModelBaseTitle, vgPostModalBase,
          vgPostModelBaseContent, vgPostModelBaseHeader);
    }
    // getResourceName gives the package-qualified name of the stored id, such as one ending in
    // ":id/vg_post_model_base_header", which becomes part of the NullPointerException message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
