/*
 * Binds the sto_activity_product_qna layout: a CoordinatorLayout holding a RecyclerView, a
 * heart-beating loading view, two control views and two included layouts, which are exposed as
 * nested bindings. Both inflate overloads lead into bind, which looks up each required child by ID
 * in a fixed order inside a labeled block. The first lookup that returns null breaks out, and the
 * ID left in id is turned into a resource name for the thrown NullPointerException. The object is
 * built only after every lookup has passed.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoHeartBeatingView;

public final class StoActivityProductQnaBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding made from the view found under R.id.chat_hint, not that view itself;
   * qnaToolbar is held the same way.
   */
  @NonNull
  public final StoIncludeProductQaChatHintBinding chatHint;

  @NonNull
  public final View controlBackground;

  @NonNull
  public final View controlTopDivider;

  @NonNull
  public final StoHeartBeatingView loadingView;

  @NonNull
  public final RecyclerView productQnaList;

  @NonNull
  public final StoToolbarBinding qnaToolbar;

  private StoActivityProductQnaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull StoIncludeProductQaChatHintBinding chatHint,
      @NonNull View controlBackground, @NonNull View controlTopDivider,
      @NonNull StoHeartBeatingView loadingView, @NonNull RecyclerView productQnaList,
      @NonNull StoToolbarBinding qnaToolbar) {
    this.rootView = rootView;
    this.chatHint = chatHint;
    this.controlBackground = controlBackground;
    this.controlTopDivider = controlTopDivider;
    this.loadingView = loadingView;
    this.productQnaList = productQnaList;
    this.qnaToolbar = qnaToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoActivityProductQnaBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent generates LayoutParams for the root at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoActivityProductQnaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so bind searches under the layout
    // root. Adding the root to parent happens as a separate step.
    View root = inflater.inflate(R.layout.sto_activity_product_qna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoActivityProductQnaBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on a break it names the view that was not found. For
    // example, if chat_hint and control_background exist but control_top_divider does not, the
    // message names control_top_divider.
    int id;
    missingId: {
      id = R.id.chat_hint;
      View chatHint = ViewBindings.findChildViewById(rootView, id);
      if (chatHint == null) {
        break missingId;
      }
      // The include is bound here, before the later lookups, so this nested binding is created
      // even if a later view is missing and bind then throws.
      StoIncludeProductQaChatHintBinding binding_chatHint = StoIncludeProductQaChatHintBinding.bind(chatHint);

      id = R.id.control_background;
      View controlBackground = ViewBindings.findChildViewById(rootView, id);
      if (controlBackground == null) {
        break missingId;
      }

      id = R.id.control_top_divider;
      View controlTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (controlTopDivider == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // findChildViewById is generic, so a view of another class under this ID fails with
      // ClassCastException at this assignment instead of returning null.
      StoHeartBeatingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.product_qna_list;
      RecyclerView productQnaList = ViewBindings.findChildViewById(rootView, id);
      if (productQnaList == null) {
        break missingId;
      }

      id = R.id.qna_toolbar;
      View qnaToolbar = ViewBindings.findChildViewById(rootView, id);
      if (qnaToolbar == null) {
        break missingId;
      }
      StoToolbarBinding binding_qnaToolbar = StoToolbarBinding.bind(qnaToolbar);

      // The cast requires the inflated root to be a CoordinatorLayout; any other root type throws
      // ClassCastException.
      return new StoActivityProductQnaBinding((CoordinatorLayout) rootView, binding_chatHint,
          controlBackground, controlTopDivider, loadingView, productQnaList, binding_qnaToolbar);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
