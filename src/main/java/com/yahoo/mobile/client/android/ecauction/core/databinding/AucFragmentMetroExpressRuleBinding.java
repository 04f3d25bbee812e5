/*
 * Gives typed access to the views of the auc_fragment_metro_express_rule layout: a header row with
 * a title and a cancel image, a content area, an ECWebView, and an included loading layout. The
 * inflate overloads build the view tree from the layout resource and pass its root to bind. bind
 * finds each required child by id in a fixed order and wraps the loader in its own binding. It
 * calls the private constructor only after every lookup succeeds, and all fields stay final after
 * that.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public final class AucFragmentMetroExpressRuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView ivMetroExpressRuleCancel;

  @NonNull
  public final LinearLayout layoutMetroExpressRuleHeader;

  @NonNull
  public final AucLoadingDefaultBinding loaderMetroExpressRule;

  @NonNull
  public final TextView tvMetroExpressRuleTitle;

  @NonNull
  public final ECWebView webviewMetroExpressRule;

  private AucFragmentMetroExpressRuleBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout content, @NonNull ImageView ivMetroExpressRuleCancel,
      @NonNull LinearLayout layoutMetroExpressRuleHeader,
      @NonNull AucLoadingDefaultBinding loaderMetroExpressRule,
      @NonNull TextView tvMetroExpressRuleTitle, @NonNull ECWebView webviewMetroExpressRule) {
    this.rootView = rootView;
    this.content = content;
    this.ivMetroExpressRuleCancel = ivMetroExpressRuleCancel;
    this.layoutMetroExpressRuleHeader = layoutMetroExpressRuleHeader;
    this.loaderMetroExpressRule = loaderMetroExpressRule;
    this.tvMetroExpressRuleTitle = tvMetroExpressRuleTitle;
    this.webviewMetroExpressRule = webviewMetroExpressRule;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentMetroExpressRuleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the layout_ attributes of the layout's root into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentMetroExpressRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attaching is done
    // separately below. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.auc_fragment_metro_express_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentMetroExpressRuleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id in id before it searches the root's descendants. A break leaves the
    // id of the first missing view here, and views later in the order are not searched.
    missingId: {
      id = R.id.content;
      RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_metro_express_rule_cancel;
      ImageView ivMetroExpressRuleCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivMetroExpressRuleCancel == null) {
        break missingId;
      }

      id = R.id.layout_metro_express_rule_header;
      LinearLayout layoutMetroExpressRuleHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutMetroExpressRuleHeader == null) {
        break missingId;
      }

      id = R.id.loader_metro_express_rule;
      View loaderMetroExpressRule = ViewBindings.findChildViewById(rootView, id);
      if (loaderMetroExpressRule == null) {
        break missingId;
      }
      // The included layout is bound by its own class, using the view found under the include's
      // id.
      AucLoadingDefaultBinding binding_loaderMetroExpressRule = AucLoadingDefaultBinding.bind(loaderMetroExpressRule);

      id = R.id.tv_metro_express_rule_title;
      TextView tvMetroExpressRuleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMetroExpressRuleTitle == null) {
        break missingId;
      }

      id = R.id.webview_metro_express_rule;
      ECWebView webviewMetroExpressRule = ViewBindings.findChildViewById(rootView, id);
      if (webviewMetroExpressRule == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new AucFragmentMetroExpressRuleBinding((LinearLayout) rootView, content,
          ivMetroExpressRuleCancel, layoutMetroExpressRuleHeader,
          binding_loaderMetroExpressRule, tvMetroExpressRuleTitle, webviewMetroExpressRule);
    }
    // This is reached only through a break. If content is missing, id still holds R.id.content,
    // and the message ends with its resource name in the form package:id/content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
