/*
 * Binds the store-info popup layout, rooted at an AnchorRelativeLayout, to typed fields for its
 * anchor triangle, transition container, store name row, name and rate texts and five action
 * buttons. The inflate overloads load the layout and pass its root to bind. bind looks up all ten
 * children by id in a fixed order and constructs the binding only when each lookup succeeds;
 * otherwise it throws a NullPointerException naming the first id not found.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.ui.AnchorRelativeLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoreNameRow;

public final class StoPopupwindowStoreinfoBinding implements ViewBinding {
  /**
   * Cast from the bound view in bind, so the layout's root must be an AnchorRelativeLayout or
   * binding fails with ClassCastException.
   */
  @NonNull
  private final AnchorRelativeLayout rootView;

  @NonNull
  public final ImageView filterAnchorTriangle;

  @NonNull
  public final LinearLayout layoutTransition;

  @NonNull
  public final StoreNameRow productitemStoreNamerow;

  @NonNull
  public final Button storeinfoContact;

  @NonNull
  public final Button storeinfoFaq;

  @NonNull
  public final TextView storeinfoName;

  @NonNull
  public final TextView storeinfoRate;

  @NonNull
  public final Button storeinfoShare;

  @NonNull
  public final Button storeinfoShoppingnote;

  @NonNull
  public final Button storeinfoShortcut;

  private StoPopupwindowStoreinfoBinding(@NonNull AnchorRelativeLayout rootView,
      @NonNull ImageView filterAnchorTriangle, @NonNull LinearLayout layoutTransition,
      @NonNull StoreNameRow productitemStoreNamerow, @NonNull Button storeinfoContact,
      @NonNull Button storeinfoFaq, @NonNull TextView storeinfoName, @NonNull TextView storeinfoRate,
      @NonNull Button storeinfoShare, @NonNull Button storeinfoShoppingnote,
      @NonNull Button storeinfoShortcut) {
    this.rootView = rootView;
    this.filterAnchorTriangle = filterAnchorTriangle;
    this.layoutTransition = layoutTransition;
    this.productitemStoreNamerow = productitemStoreNamerow;
    this.storeinfoContact = storeinfoContact;
    this.storeinfoFaq = storeinfoFaq;
    this.storeinfoName = storeinfoName;
    this.storeinfoRate = storeinfoRate;
    this.storeinfoShare = storeinfoShare;
    this.storeinfoShoppingnote = storeinfoShoppingnote;
    this.storeinfoShortcut = storeinfoShortcut;
  }

  @Override
  @NonNull
  public AnchorRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoPopupwindowStoreinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoPopupwindowStoreinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; attachToParent true adds the view afterwards
    // and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.sto_popupwindow_storeinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoPopupwindowStoreinfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ten lookups run in alphabetical order of id name, from filter_anchor_triangle to
      // storeinfo_shortcut; the first one returning null ends the block.
      id = R.id.filter_anchor_triangle;
      ImageView filterAnchorTriangle = rootView.findViewById(id);
      if (filterAnchorTriangle == null) {
        break missingId;
      }

      id = R.id.layout_transition;
      LinearLayout layoutTransition = rootView.findViewById(id);
      if (layoutTransition == null) {
        break missingId;
      }

      id = R.id.productitem_store_namerow;
      // findViewById is generic, so assigning to StoreNameRow casts the found view; a different
      // view type under this id throws ClassCastException rather than the missing-view error.
      StoreNameRow productitemStoreNamerow = rootView.findViewById(id);
      if (productitemStoreNamerow == null) {
        break missingId;
      }

      id = R.id.storeinfo_contact;
      Button storeinfoContact = rootView.findViewById(id);
      if (storeinfoContact == null) {
        break missingId;
      }

      id = R.id.storeinfo_faq;
      Button storeinfoFaq = rootView.findViewById(id);
      if (storeinfoFaq == null) {
        break missingId;
      }

      id = R.id.storeinfo_name;
      TextView storeinfoName = rootView.findViewById(id);
      if (storeinfoName == null) {
        break missingId;
      }

      id = R.id.storeinfo_rate;
      TextView storeinfoRate = rootView.findViewById(id);
      if (storeinfoRate == null) {
        break missingId;
      }

      id = R.id.storeinfo_share;
      Button storeinfoShare = rootView.findViewById(id);
      if (storeinfoShare == null) {
        break missingId;
      }

      id = R.id.storeinfo_shoppingnote;
      Button storeinfoShoppingnote = rootView.findViewById(id);
      if (storeinfoShoppingnote == null) {
        break missingId;
      }

      id = R.id.storeinfo_shortcut;
      Button storeinfoShortcut = rootView.findViewById(id);
      if (storeinfoShortcut == null) {
        break missingId;
      }

      // Five arguments are Buttons and two are TextViews, so swapping two of the same type would
      // still compile but wire the wrong view; order must match the constructor parameters.
      return new StoPopupwindowStoreinfoBinding((AnchorRelativeLayout) rootView,
          filterAnchorTriangle, layoutTransition, productitemStoreNamerow, storeinfoContact,
          storeinfoFaq, storeinfoName, storeinfoRate, storeinfoShare, storeinfoShoppingnote,
          storeinfoShortcut);
    }
    // Example: if storeinfo_faq and storeinfo_share are both missing, the faq lookup breaks first,
    // so only storeinfo_faq appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
