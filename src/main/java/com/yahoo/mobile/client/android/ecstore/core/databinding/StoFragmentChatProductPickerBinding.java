/*
 * Holds typed references to the views of the chat product picker layout: a header with title,
 * cancel and search icons, a search view, tabs, a view pager and a send button. bind looks each
 * required child up by id in a fixed order and stops at the first one that is missing, turning its
 * id into a resource name for the exception message. The inflate overloads inflate the layout and
 * then pass its root to bind, so every binding they return has all its views present.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.StoSearchView;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class StoFragmentChatProductPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CapsuleButton btnSend;

  /**
   * Same object as rootView: the layout's root view doubles as this container, so no lookup is
   * made for it.
   */
  @NonNull
  public final ConstraintLayout chatProductPickerContainer;

  @NonNull
  public final ImageView ivProductPickerCancel;

  @NonNull
  public final ImageView ivProductPickerSearch;

  @NonNull
  public final StoSearchView productPickerSearchView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvProductPickerTitle;

  @NonNull
  public final ConstraintLayout vgProductPickerHeader;

  @NonNull
  public final ViewPager2 viewPager;

  private StoFragmentChatProductPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CapsuleButton btnSend, @NonNull ConstraintLayout chatProductPickerContainer,
      @NonNull ImageView ivProductPickerCancel, @NonNull ImageView ivProductPickerSearch,
      @NonNull StoSearchView productPickerSearchView, @NonNull TabLayout tabs,
      @NonNull TextView tvProductPickerTitle, @NonNull ConstraintLayout vgProductPickerHeader,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.chatProductPickerContainer = chatProductPickerContainer;
    this.ivProductPickerCancel = ivProductPickerCancel;
    this.ivProductPickerSearch = ivProductPickerSearch;
    this.productPickerSearchView = productPickerSearchView;
    this.tabs = tabs;
    this.tvProductPickerTitle = tvProductPickerTitle;
    this.vgProductPickerHeader = vgProductPickerHeader;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoFragmentChatProductPickerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Labeled block: any missing view breaks out of it to the shared error path below, skipping
    // the constructor, so only a full set of views reaches the return.
    missingId: {
      id = R.id.btn_send;
      CapsuleButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      // Cast rather than looked up because the container is the root; if the layout root were not
      // a ConstraintLayout this throws ClassCastException, not the missing-view error.
      ConstraintLayout chatProductPickerContainer = (ConstraintLayout) rootView;

      id = R.id.iv_product_picker_cancel;
      ImageView ivProductPickerCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivProductPickerCancel == null) {
        break missingId;
      }

      id = R.id.iv_product_picker_search;
      ImageView ivProductPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivProductPickerSearch == null) {
        break missingId;
      }

      id = R.id.product_picker_search_view;
      StoSearchView productPickerSearchView = ViewBindings.findChildViewById(rootView, id);
      if (productPickerSearchView == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_product_picker_title;
      TextView tvProductPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPickerTitle == null) {
        break missingId;
      }

      id = R.id.vg_product_picker_header;
      ConstraintLayout vgProductPickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (vgProductPickerHeader == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field; both casts refer to the same
      // object as chatProductPickerContainer.
      return new StoFragmentChatProductPickerBinding((ConstraintLayout) rootView, btnSend,
          chatProductPickerContainer, ivProductPickerCancel, ivProductPickerSearch,
          productPickerSearchView, tabs, tvProductPickerTitle, vgProductPickerHeader, viewPager);
    }
    // Reached only through a break, with id still set to the lookup that failed; e.g. if tabs is
    // absent, id is R.id.tabs and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static StoFragmentChatProductPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoFragmentChatProductPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it, while false keeps it from
    // attaching; with true, inflate would return the parent, and bind would then receive the
    // parent instead of the layout's root.
    View root = inflater.inflate(R.layout.sto_fragment_chat_product_picker, parent, false);
    // Attaching is done by hand after inflation; attachToParent true with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
