/*
 * Gives typed access to the required views of the auc_fragment_user_about_me layout. Two of the
 * fields are not views but nested bindings for included sub-layouts. inflate builds the tree and
 * delegates to bind. bind finds each child in a fixed order and wraps the two included roots in
 * their own binding types before constructing the object. A missing child ends binding with an
 * exception that names its ID, so callers never receive an object with a null field.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;

public final class AucFragmentUserAboutMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ImageView ivBoothAboutMeCancel;

  @NonNull
  public final LinearLayout layoutBoothAboutMeHeader;

  /**
   * Holds a binding object, not a view. To reach the underlying view, go through that binding.
   */
  @NonNull
  public final AucLoadingDefaultBinding loaderBoothAboutme;

  @NonNull
  public final TextView tvBoothAboutMeTitle;

  @NonNull
  public final AucEmptyContentBinding viewEmpty;

  @NonNull
  public final ECWebView webviewBoothAboutMe;

  /**
   * Private; bind is the only caller and supplies the nested bindings it has already built from
   * the included roots.
   */
  private AucFragmentUserAboutMeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout content, @NonNull ImageView ivBoothAboutMeCancel,
      @NonNull LinearLayout layoutBoothAboutMeHeader,
      @NonNull AucLoadingDefaultBinding loaderBoothAboutme,
      @NonNull TextView tvBoothAboutMeTitle, @NonNull AucEmptyContentBinding viewEmpty,
      @NonNull ECWebView webviewBoothAboutMe) {
    this.rootView = rootView;
    this.content = content;
    this.ivBoothAboutMeCancel = ivBoothAboutMeCancel;
    this.layoutBoothAboutMeHeader = layoutBoothAboutMeHeader;
    this.loaderBoothAboutme = loaderBoothAboutme;
    this.tvBoothAboutMeTitle = tvBoothAboutMeTitle;
    this.viewEmpty = viewEmpty;
    this.webviewBoothAboutMe = webviewBoothAboutMe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentUserAboutMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that builds the tree with no parent and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentUserAboutMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so one bind call serves both cases.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.auc_fragment_user_about_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentUserAboutMeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup. A break therefore leaves it holding the ID of the first
    // child, in field order, that could not be found.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.iv_booth_about_me_cancel;
      ImageView ivBoothAboutMeCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBoothAboutMeCancel == null) {
        break missingId;
      }

      id = R.id.layout_booth_about_me_header;
      LinearLayout layoutBoothAboutMeHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoothAboutMeHeader == null) {
        break missingId;
      }

      id = R.id.loader_booth_aboutme;
      View loaderBoothAboutme = ViewBindings.findChildViewById(rootView, id);
      if (loaderBoothAboutme == null) {
        break missingId;
      }
      // The found view is passed to the nested type's bind. Anything that call throws passes
      // straight out of this method rather than through the missing-ID message below.
      AucLoadingDefaultBinding binding_loaderBoothAboutme = AucLoadingDefaultBinding.bind(loaderBoothAboutme);

      id = R.id.tv_booth_about_me_title;
      TextView tvBoothAboutMeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBoothAboutMeTitle == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      // Same pattern as the loader: the found view becomes the root of a nested binding stored in
      // the viewEmpty field.
      AucEmptyContentBinding binding_viewEmpty = AucEmptyContentBinding.bind(viewEmpty);

      id = R.id.webview_booth_about_me;
      ECWebView webviewBoothAboutMe = ViewBindings.findChildViewById(rootView, id);
      if (webviewBoothAboutMe == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, which throws ClassCastException if the inflated
      // root has another type.
      return new AucFragmentUserAboutMeBinding((LinearLayout) rootView, content, ivBoothAboutMeCancel,
          layoutBoothAboutMeHeader, binding_loaderBoothAboutme, tvBoothAboutMeTitle,
          binding_viewEmpty, webviewBoothAboutMe);
    }
    // Example: if content through the loader are all found but view_empty is not, id holds
    // R.id.view_empty and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
