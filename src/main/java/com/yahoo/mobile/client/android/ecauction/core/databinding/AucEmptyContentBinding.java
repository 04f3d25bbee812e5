/*
 * Binds the empty-content layout: a LinearLayout root holding an action CapsuleButton, an image
 * and a text, exposed as typed fields. The inflate overloads produce the view and defer to bind,
 * which looks up the three children in order and fails fast on the first missing ID. The root is
 * exposed twice, through getRoot and as noResultView, both the same LinearLayout.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class AucEmptyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CapsuleButton btnEmptyContentAction;

  @NonNull
  public final ImageView noResultImg;

  @NonNull
  public final TextView noResultText;

  @NonNull
  public final LinearLayout noResultView;

  private AucEmptyContentBinding(@NonNull LinearLayout rootView,
      @NonNull CapsuleButton btnEmptyContentAction, @NonNull ImageView noResultImg,
      @NonNull TextView noResultText, @NonNull LinearLayout noResultView) {
    this.rootView = rootView;
    this.btnEmptyContentAction = btnEmptyContentAction;
    this.noResultImg = noResultImg;
    this.noResultText = noResultText;
    this.noResultView = noResultView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucEmptyContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucEmptyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // addView below attaches it only on request.
    View root = inflater.inflate(R.layout.auc_empty_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucEmptyContentBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run button, image, text; when several are missing, only the first in that order
    // is reported, since the break leaves the block immediately.
    missingId: {
      id = R.id.btn_empty_content_action;
      CapsuleButton btnEmptyContentAction = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyContentAction == null) {
        break missingId;
      }

      id = R.id.no_result_img;
      ImageView noResultImg = ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_text;
      TextView noResultText = ViewBindings.findChildViewById(rootView, id);
      if (noResultText == null) {
        break missingId;
      }

      // noResultView is the root object itself, taken by cast rather than looked up, so it can
      // never be the missing view.
      LinearLayout noResultView = (LinearLayout) rootView;

      return new AucEmptyContentBinding((LinearLayout) rootView, btnEmptyContentAction,
          noResultImg, noResultText, noResultView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
