/*
 * Binds the host info card views to typed fields for a content wrapper, a gradient mask, a handle
 * image, a description wrapper and five text views. Those views are inflated straight into a
 * parent the caller supplies. The only inflate overload requires that parent, adds the layout's
 * views into it and then binds against it, so the binding's root is the parent itself. bind can
 * also be called on a parent that already contains these views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucLiveProfileHostInfoCardBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever parent the caller passed in, not a view
   * defined by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout contentWrapper;

  @NonNull
  public final View gradientMask;

  @NonNull
  public final ImageView ivDrawerHandler;

  @NonNull
  public final LinearLayout profileDescWrapper;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvBlog;

  @NonNull
  public final TextView tvFacebook;

  @NonNull
  public final TextView tvInstagram;

  @NonNull
  public final TextView tvMailbox;

  private AucLiveProfileHostInfoCardBinding(@NonNull View rootView,
      @NonNull RelativeLayout contentWrapper, @NonNull View gradientMask,
      @NonNull ImageView ivDrawerHandler, @NonNull LinearLayout profileDescWrapper,
      @NonNull TextView tvAbout, @NonNull TextView tvBlog, @NonNull TextView tvFacebook,
      @NonNull TextView tvInstagram, @NonNull TextView tvMailbox) {
    this.rootView = rootView;
    this.contentWrapper = contentWrapper;
    this.gradientMask = gradientMask;
    this.ivDrawerHandler = ivDrawerHandler;
    this.profileDescWrapper = profileDescWrapper;
    this.tvAbout = tvAbout;
    this.tvBlog = tvBlog;
    this.tvFacebook = tvFacebook;
    this.tvInstagram = tvInstagram;
    this.tvMailbox = tvMailbox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AucLiveProfileHostInfoCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be optional, since it receives the inflated views and becomes the root. A
    // null parent fails at once with the parameter name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so no addView call
    // follows. The returned view is ignored and parent is bound instead.
    inflater.inflate(R.layout.auc_live_profile_host_info_card, parent);
    return bind(parent);
  }

  @NonNull
  public static AucLiveProfileHostInfoCardBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up under rootView in declaration order, and the first absent one ends
    // the block with id left at its value. For example, a parent without tv_blog passes the first
    // five lookups and then fails naming tv_blog.
    missingId: {
      id = R.id.content_wrapper;
      RelativeLayout contentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentWrapper == null) {
        break missingId;
      }

      id = R.id.gradient_mask;
      View gradientMask = ViewBindings.findChildViewById(rootView, id);
      if (gradientMask == null) {
        break missingId;
      }

      id = R.id.iv_drawer_handler;
      ImageView ivDrawerHandler = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerHandler == null) {
        break missingId;
      }

      id = R.id.profile_desc_wrapper;
      LinearLayout profileDescWrapper = ViewBindings.findChildViewById(rootView, id);
      if (profileDescWrapper == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_blog;
      TextView tvBlog = ViewBindings.findChildViewById(rootView, id);
      if (tvBlog == null) {
        break missingId;
      }

      id = R.id.tv_facebook;
      TextView tvFacebook = ViewBindings.findChildViewById(rootView, id);
      if (tvFacebook == null) {
        break missingId;
      }

      id = R.id.tv_instagram;
      TextView tvInstagram = ViewBindings.findChildViewById(rootView, id);
      if (tvInstagram == null) {
        break missingId;
      }

      id = R.id.tv_mailbox;
      TextView tvMailbox = ViewBindings.findChildViewById(rootView, id);
      if (tvMailbox == null) {
        break missingId;
      }

      // No cast is needed because rootView is stored as a plain View.
      return new AucLiveProfileHostInfoCardBinding(rootView, contentWrapper, gradientMask, ivDrawerHandler, profileDescWrapper, tvAbout, tvBlog, tvFacebook, tvInstagram, tvMailbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
