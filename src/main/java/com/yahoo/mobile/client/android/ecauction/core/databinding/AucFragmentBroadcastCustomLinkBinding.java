/*
 * Holds typed references to the views of the custom link layout: a ConstraintLayout root
 * containing a Button, an EditText, two TextViews, an ImageButton, a ScrollView and a divider
 * View. The two inflate overloads build the view tree and pass it to bind, which is also the entry
 * point when the tree already exists. bind resolves the seven required ids one after another. It
 * either returns a fully populated binding or throws, so callers can use every public field
 * without null checks.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentBroadcastCustomLinkBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout so callers can use it without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBroadcastCustomLinkOk;

  @NonNull
  public final EditText etBroadcastCustomLinkInput;

  /**
   * Typed as TextView, not EditText. The view under et_broadcast_custom_link_subtitle must be a
   * TextView or a subclass of it for bind to succeed.
   */
  @NonNull
  public final TextView etBroadcastCustomLinkSubtitle;

  @NonNull
  public final ImageButton ibBroadcastCustomLinkClose;

  @NonNull
  public final ScrollView scrollviewBroadcastEditorContent;

  @NonNull
  public final TextView tvBroadcastCustomLinkTitle;

  @NonNull
  public final View viewDivider;

  private AucFragmentBroadcastCustomLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBroadcastCustomLinkOk, @NonNull EditText etBroadcastCustomLinkInput,
      @NonNull TextView etBroadcastCustomLinkSubtitle,
      @NonNull ImageButton ibBroadcastCustomLinkClose,
      @NonNull ScrollView scrollviewBroadcastEditorContent,
      @NonNull TextView tvBroadcastCustomLinkTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnBroadcastCustomLinkOk = btnBroadcastCustomLinkOk;
    this.etBroadcastCustomLinkInput = etBroadcastCustomLinkInput;
    this.etBroadcastCustomLinkSubtitle = etBroadcastCustomLinkSubtitle;
    this.ibBroadcastCustomLinkClose = ibBroadcastCustomLinkClose;
    this.scrollviewBroadcastEditorContent = scrollviewBroadcastEditorContent;
    this.tvBroadcastCustomLinkTitle = tvBroadcastCustomLinkTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentBroadcastCustomLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout params are not taken from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentBroadcastCustomLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params at this point. Attaching happens
    // afterwards by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.auc_fragment_broadcast_custom_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentBroadcastCustomLinkBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters. When several views are
      // missing, only the first in this order is reported.
      Button btnBroadcastCustomLinkOk = ViewBindings.findChildViewById(rootView, R.id.btn_broadcast_custom_link_ok);
      if (btnBroadcastCustomLinkOk == null) {
        id = R.id.btn_broadcast_custom_link_ok;
        break missingId;
      }
      EditText etBroadcastCustomLinkInput = ViewBindings.findChildViewById(rootView, R.id.et_broadcast_custom_link_input);
      if (etBroadcastCustomLinkInput == null) {
        id = R.id.et_broadcast_custom_link_input;
        break missingId;
      }
      // The generic lookup casts to TextView at this assignment. An EditText under this id would
      // still pass because it extends TextView, while an unrelated view class throws
      // ClassCastException.
      TextView etBroadcastCustomLinkSubtitle = ViewBindings.findChildViewById(rootView, R.id.et_broadcast_custom_link_subtitle);
      if (etBroadcastCustomLinkSubtitle == null) {
        id = R.id.et_broadcast_custom_link_subtitle;
        break missingId;
      }
      ImageButton ibBroadcastCustomLinkClose = ViewBindings.findChildViewById(rootView, R.id.ib_broadcast_custom_link_close);
      if (ibBroadcastCustomLinkClose == null) {
        id = R.id.ib_broadcast_custom_link_close;
        break missingId;
      }
      ScrollView scrollviewBroadcastEditorContent = ViewBindings.findChildViewById(rootView, R.id.scrollview_broadcast_editor_content);
      if (scrollviewBroadcastEditorContent == null) {
        id = R.id.scrollview_broadcast_editor_content;
        break missingId;
      }
      TextView tvBroadcastCustomLinkTitle = ViewBindings.findChildViewById(rootView, R.id.tv_broadcast_custom_link_title);
      if (tvBroadcastCustomLinkTitle == null) {
        id = R.id.tv_broadcast_custom_link_title;
        break missingId;
      }
      View viewDivider = ViewBindings.findChildViewById(rootView, R.id.view_divider);
      if (viewDivider == null) {
        id = R.id.view_divider;
        break missingId;
      }
      // Reached only when all seven views were found. The cast requires the layout root itself to
      // be a ConstraintLayout.
      return new AucFragmentBroadcastCustomLinkBinding((ConstraintLayout) rootView,
          btnBroadcastCustomLinkOk, etBroadcastCustomLinkInput, etBroadcastCustomLinkSubtitle,
          ibBroadcastCustomLinkClose, scrollviewBroadcastEditorContent, tvBroadcastCustomLinkTitle,
          viewDivider);
    }
    // Example: if ib_broadcast_custom_link_close and view_divider are both absent, the first three
    // lookups pass and the fourth sets id and breaks. Only the close button's resource name
    // appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
