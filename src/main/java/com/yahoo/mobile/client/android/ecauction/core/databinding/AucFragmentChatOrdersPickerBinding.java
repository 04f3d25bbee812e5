/*
 * Exposes the chat orders picker layout as typed fields. These are a header with a title and close
 * icon above a TabLayout and a ViewPager2, all inside a ConstraintLayout root that is also exposed
 * as coordinateOrder. bind casts the root first, then requires five descendants by id. It throws
 * NullPointerException with the resource name of the first one absent.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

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
import com.yahoo.mobile.client.android.ecauction.core.R;

public final class AucFragmentChatOrdersPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout coordinateOrder;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivChatOrdersPickerClose;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvChatContainerTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so each field is set once by bind after its lookup succeeded.
   */
  private AucFragmentChatOrdersPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coordinateOrder, @NonNull ConstraintLayout header,
      @NonNull ImageView ivChatOrdersPickerClose, @NonNull TabLayout tabs,
      @NonNull TextView tvChatContainerTitle, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.coordinateOrder = coordinateOrder;
    this.header = header;
    this.ivChatOrdersPickerClose = ivChatOrdersPickerClose;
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
  public static AucFragmentChatOrdersPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentChatOrdersPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflated root is returned; the parent only provides layout
    // params.
    View root = inflater.inflate(R.layout.auc_fragment_chat_orders_picker, parent, false);
    // A null parent with attachToParent true fails when addView is called.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentChatOrdersPickerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception can name the view that was not found.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing id is reported. findChildViewById never returns the
      // root, so this view is not looked up.
      ConstraintLayout coordinateOrder = (ConstraintLayout) rootView;

      // Lookups run header, close icon, tabs, title, pager. If both header and tabs are missing,
      // only header is named.
      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_chat_orders_picker_close;
      ImageView ivChatOrdersPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivChatOrdersPickerClose == null) {
        break missingId;
      }

      id = R.id.tabs;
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

      // The cast here repeats the one for coordinateOrder, so it cannot throw at this point.
      return new AucFragmentChatOrdersPickerBinding((ConstraintLayout) rootView, coordinateOrder,
          header, ivChatOrdersPickerClose, tabs, tvChatContainerTitle, viewPager);
    }
    // Turns the id held at the break into its full package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
