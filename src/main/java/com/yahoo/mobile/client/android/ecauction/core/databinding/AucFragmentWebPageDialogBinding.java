/*
 * Gives typed access to the four required children of the auc_fragment_web_page_dialog layout: a
 * fragment container, a cancel image, a title text and an action bar group. inflate builds the
 * tree and passes it to bind. bind finds each child by ID, in field order, before the private
 * constructor runs. A missing child causes an exception naming its ID rather than a binding with
 * null fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentWebPageDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView containerWebPageDialogContent;

  @NonNull
  public final ImageView ivWebPageDialogCancel;

  @NonNull
  public final TextView tvWebPageDialogTitle;

  @NonNull
  public final LinearLayout vgWebPageDialogActionBar;

  /**
   * Private; bind supplies every argument only after all four lookups have succeeded.
   */
  private AucFragmentWebPageDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView containerWebPageDialogContent,
      @NonNull ImageView ivWebPageDialogCancel, @NonNull TextView tvWebPageDialogTitle,
      @NonNull LinearLayout vgWebPageDialogActionBar) {
    this.rootView = rootView;
    this.containerWebPageDialogContent = containerWebPageDialogContent;
    this.ivWebPageDialogCancel = ivWebPageDialogCancel;
    this.tvWebPageDialogTitle = tvWebPageDialogTitle;
    this.vgWebPageDialogActionBar = vgWebPageDialogActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentWebPageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentWebPageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and attaching is done by hand so that bind always receives
    // the new root. attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.auc_fragment_web_page_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentWebPageDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup. Breaking out of this block therefore leaves it set to the
    // first ID, in order, whose view was not found.
    missingId: {
      id = R.id.container_web_page_dialog_content;
      FragmentContainerView containerWebPageDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (containerWebPageDialogContent == null) {
        break missingId;
      }

      id = R.id.iv_web_page_dialog_cancel;
      ImageView ivWebPageDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivWebPageDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_web_page_dialog_title;
      TextView tvWebPageDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebPageDialogTitle == null) {
        break missingId;
      }

      id = R.id.vg_web_page_dialog_action_bar;
      LinearLayout vgWebPageDialogActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vgWebPageDialogActionBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root type throws ClassCastException here.
      return new AucFragmentWebPageDialogBinding((ConstraintLayout) rootView,
          containerWebPageDialogContent, ivWebPageDialogCancel, tvWebPageDialogTitle,
          vgWebPageDialogActionBar);
    }
    // Example: if the container and cancel image are found but tv_web_page_dialog_title is not,
    // that ID's full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
