/*
 * Exposes the chat listings picker layout as typed fields. These cover a header with a title,
 * close icon and search button, a search view, and a TabLayout alongside a ViewPager2. bind fills
 * the fields by id lookup in a fixed order and throws on the first view not found. coordinateChat
 * is the exception: it is the root itself. Instances come only from bind, reached directly or
 * through inflate.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.AucSearchView;

public final class AucFragmentChatListingsPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnChatListingsPickerSearch;

  /**
   * Same object as rootView, so getRoot and this field return one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout coordinateChat;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivChatListingsPickerClose;

  @NonNull
  public final AucSearchView searchView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvChatContainerTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; bind passes the root twice, once as rootView and once as coordinateChat.
   */
  private AucFragmentChatListingsPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnChatListingsPickerSearch,
      @NonNull ConstraintLayout coordinateChat, @NonNull ConstraintLayout header,
      @NonNull ImageView ivChatListingsPickerClose, @NonNull AucSearchView searchView,
      @NonNull TabLayout tabs, @NonNull TextView tvChatContainerTitle,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnChatListingsPickerSearch = btnChatListingsPickerSearch;
    this.coordinateChat = coordinateChat;
    this.header = header;
    this.ivChatListingsPickerClose = ivChatListingsPickerClose;
    this.searchView = searchView;
    this.tabs = tabs;
    this.tvChatContainerTitle = tvChatContainerTitle;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentChatListingsPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChatListingsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.auc_fragment_chat_listings_picker, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChatListingsPickerBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that a break leaves it on the missing view's id.
    int id;
    missingId: {
      id = R.id.btn_chat_listings_picker_search;
      ImageButton btnChatListingsPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnChatListingsPickerSearch == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, since findChildViewById never returns the root
      // itself. This cast runs after the search button lookup, so a missing button is reported
      // before a wrong root type fails here.
      ConstraintLayout coordinateChat = (ConstraintLayout) rootView;

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_chat_listings_picker_close;
      ImageView ivChatListingsPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivChatListingsPickerClose == null) {
        break missingId;
      }

      id = R.id.search_view;
      AucSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabs;
      // If the tab strip is absent, the block breaks with id set to R.id.tabs. Only tabs is named,
      // even if view_pager is missing too.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_chat_container_title;
      TextView tvChatContainerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChatContainerTitle == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Repeats the cast already done for coordinateChat, so it cannot fail at this point.
      return new AucFragmentChatListingsPickerBinding((ConstraintLayout) rootView,
          btnChatListingsPickerSearch, coordinateChat, header, ivChatListingsPickerClose,
          searchView, tabs, tvChatContainerTitle, viewPager);
    }
    // Reached only through a break. The message names the id held at that moment in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
