/*
 * Binds the sto_item_header_sub_category_cluster layout to eight typed child views held next to
 * its LinearLayout root. Both inflate overloads end in bind, which looks the children up by ID in
 * a fixed order. It either returns a fully populated holder or throws NullPointerException naming
 * the first ID it could not find. All fields are final and set once in the private constructor, so
 * a binding always refers to the views of a single inflation.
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
import com.yahoo.mobile.client.android.ecstore.ui.StoSubCategoriesLayout;

public final class StoItemHeaderSubCategoryClusterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backfillReminder;

  @NonNull
  public final ImageView backfillReminderIcon;

  @NonNull
  public final TextView backfillReminderText;

  /**
   * Typed as Button, so the view at btn_store_shortcut must be a Button or a subclass; a view of
   * another class fails with ClassCastException at the assignment in bind, not with the missing-ID
   * error.
   */
  @NonNull
  public final Button btnStoreShortcut;

  @NonNull
  public final TextView filterState;

  /**
   * Declared with the custom StoSubCategoriesLayout type, so the layout must use that class, or a
   * subclass, for product_category_list.
   */
  @NonNull
  public final StoSubCategoriesLayout productCategoryList;

  @NonNull
  public final LinearLayout stateContainer;

  @NonNull
  public final LinearLayout storeShortcutContainer;

  private StoItemHeaderSubCategoryClusterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backfillReminder, @NonNull ImageView backfillReminderIcon,
      @NonNull TextView backfillReminderText, @NonNull Button btnStoreShortcut,
      @NonNull TextView filterState, @NonNull StoSubCategoriesLayout productCategoryList,
      @NonNull LinearLayout stateContainer, @NonNull LinearLayout storeShortcutContainer) {
    this.rootView = rootView;
    this.backfillReminder = backfillReminder;
    this.backfillReminderIcon = backfillReminderIcon;
    this.backfillReminderText = backfillReminderText;
    this.btnStoreShortcut = btnStoreShortcut;
    this.filterState = filterState;
    this.productCategoryList = productCategoryList;
    this.stateContainer = stateContainer;
    this.storeShortcutContainer = storeShortcutContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoItemHeaderSubCategoryClusterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoItemHeaderSubCategoryClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; when attachToParent is true, the root is added by addView on
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.sto_item_header_sub_category_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoItemHeaderSubCategoryClusterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below and stop at the first null, leaving id set to that view's ID.
    // For example, if backfill_reminder and backfill_reminder_icon resolve but
    // backfill_reminder_text does not, the exception names backfill_reminder_text and the five
    // later IDs are never checked.
    missingId: {
      id = R.id.backfill_reminder;
      LinearLayout backfillReminder = rootView.findViewById(id);
      if (backfillReminder == null) {
        break missingId;
      }

      id = R.id.backfill_reminder_icon;
      ImageView backfillReminderIcon = rootView.findViewById(id);
      if (backfillReminderIcon == null) {
        break missingId;
      }

      id = R.id.backfill_reminder_text;
      TextView backfillReminderText = rootView.findViewById(id);
      if (backfillReminderText == null) {
        break missingId;
      }

      id = R.id.btn_store_shortcut;
      Button btnStoreShortcut = rootView.findViewById(id);
      if (btnStoreShortcut == null) {
        break missingId;
      }

      id = R.id.filter_state;
      TextView filterState = rootView.findViewById(id);
      if (filterState == null) {
        break missingId;
      }

      id = R.id.product_category_list;
      StoSubCategoriesLayout productCategoryList = rootView.findViewById(id);
      if (productCategoryList == null) {
        break missingId;
      }

      id = R.id.state_container;
      LinearLayout stateContainer = rootView.findViewById(id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.store_shortcut_container;
      LinearLayout storeShortcutContainer = rootView.findViewById(id);
      if (storeShortcutContainer == null) {
        break missingId;
      }

      return new StoItemHeaderSubCategoryClusterBinding((LinearLayout) rootView, backfillReminder,
          backfillReminderIcon, backfillReminderText, btnStoreShortcut, filterState,
          productCategoryList, stateContainer, storeShortcutContainer);
    }
    // getResourceName turns the numeric ID into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
