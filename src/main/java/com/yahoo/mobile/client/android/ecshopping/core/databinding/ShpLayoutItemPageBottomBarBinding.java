/*
 * Binds the shp_layout_item_page_bottom_bar layout, whose root is a LinearLayout, to typed fields
 * for a Compose host, a wish-list frame with its like button and label, and two text entries.
 * inflate creates the view tree and delegates to bind, which fetches the children by id in a fixed
 * order and constructs the binding only if all of them are present. The bottomBar field is not
 * looked up: it is the root view cast, so bottomBar and getRoot refer to one object. A missing
 * child makes bind throw a NullPointerException carrying that child's resource name.
 */
package com.yahoo.mobile.client.android.ecshopping.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton;

public final class ShpLayoutItemPageBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView actionButtons;

  /**
   * Holds the root itself, identical to rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FrameLayout productitemAddToWishLayout;

  @NonNull
  public final MNCLikeButton productitemBtnAddToWishList;

  @NonNull
  public final TextView productitemQnaChat;

  @NonNull
  public final TextView productitemStoreEntry;

  @NonNull
  public final TextView productitemTextAddToWishList;

  private ShpLayoutItemPageBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView actionButtons, @NonNull LinearLayout bottomBar,
      @NonNull FrameLayout productitemAddToWishLayout,
      @NonNull MNCLikeButton productitemBtnAddToWishList, @NonNull TextView productitemQnaChat,
      @NonNull TextView productitemStoreEntry, @NonNull TextView productitemTextAddToWishList) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.bottomBar = bottomBar;
    this.productitemAddToWishLayout = productitemAddToWishLayout;
    this.productitemBtnAddToWishList = productitemBtnAddToWishList;
    this.productitemQnaChat = productitemQnaChat;
    this.productitemStoreEntry = productitemStoreEntry;
    this.productitemTextAddToWishList = productitemTextAddToWishList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShpLayoutItemPageBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShpLayoutItemPageBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the view is not attached here, so bind always
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.shp_layout_item_page_bottom_bar, parent, false);
    // A true attachToParent with a null parent makes addView throw. The single-argument inflate
    // avoids this by passing null and false together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShpLayoutItemPageBottomBarBinding bind(@NonNull View rootView) {
    // Tracks the id of each lookup so a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the constructor and lands on the throw below, with
    // id naming whichever lookup failed first.
    missingId: {
      id = R.id.action_buttons;
      ComposeView actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      // Taken straight from the root, so no null check is needed; a root of any other type fails
      // this cast with ClassCastException before the remaining lookups.
      LinearLayout bottomBar = (LinearLayout) rootView;

      id = R.id.productitem_add_to_wish_layout;
      FrameLayout productitemAddToWishLayout = ViewBindings.findChildViewById(rootView, id);
      if (productitemAddToWishLayout == null) {
        break missingId;
      }

      id = R.id.productitem_btn_add_to_wish_list;
      MNCLikeButton productitemBtnAddToWishList = ViewBindings.findChildViewById(rootView, id);
      if (productitemBtnAddToWishList == null) {
        break missingId;
      }

      id = R.id.productitem_qna_chat;
      TextView productitemQnaChat = ViewBindings.findChildViewById(rootView, id);
      if (productitemQnaChat == null) {
        break missingId;
      }

      id = R.id.productitem_store_entry;
      TextView productitemStoreEntry = ViewBindings.findChildViewById(rootView, id);
      if (productitemStoreEntry == null) {
        break missingId;
      }

      id = R.id.productitem_text_add_to_wish_list;
      TextView productitemTextAddToWishList = ViewBindings.findChildViewById(rootView, id);
      if (productitemTextAddToWishList == null) {
        break missingId;
      }

      return new ShpLayoutItemPageBottomBarBinding((LinearLayout) rootView, actionButtons, bottomBar,
          productitemAddToWishLayout, productitemBtnAddToWishList, productitemQnaChat,
          productitemStoreEntry, productitemTextAddToWishList);
    }
    // Builds the message from the full resource name of the failing id. For example, if the store
    // entry is absent, the text ends with id/productitem_store_entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
