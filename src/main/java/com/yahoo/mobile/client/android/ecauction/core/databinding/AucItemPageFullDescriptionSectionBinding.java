/*
 * Binds the auc_item_page_full_description_section layout, whose root is an
 * InterceptTouchEventConstrainLayout containing a FrameLayout, an arrow ImageView, a ProgressBar,
 * two TextViews and an ECWebView. Both inflate overloads funnel into bind, which checks the root's
 * type first. bind then resolves the six children by ID in a fixed order and passes them to the
 * private constructor. The root is exposed twice, through getRoot and through
 * containerProductItemDescription, which refer to the same object. Any missing child aborts with a
 * NullPointerException naming its resource, so a returned binding never holds null views.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView;
import com.yahoo.mobile.client.android.ecauction.ui.InterceptTouchEventConstrainLayout;

public final class AucItemPageFullDescriptionSectionBinding implements ViewBinding {
  @NonNull
  private final InterceptTouchEventConstrainLayout rootView;

  /**
   * Alias of rootView rather than a separate child view.
   */
  @NonNull
  public final InterceptTouchEventConstrainLayout containerProductItemDescription;

  @NonNull
  public final FrameLayout containerProductItemDescriptionWv;

  @NonNull
  public final ImageView ivProductItemDescriptionArrow;

  @NonNull
  public final ProgressBar progressBarProductItemDescription;

  @NonNull
  public final TextView tvProductItemDescriptionAction;

  @NonNull
  public final TextView tvProductItemDescriptionTitle;

  /**
   * The lookup's generic result is cast on assignment, so the view at this ID must be an
   * ECWebView; any other type fails with ClassCastException.
   */
  @NonNull
  public final ECWebView wvProductItemDescription;

  private AucItemPageFullDescriptionSectionBinding(
      @NonNull InterceptTouchEventConstrainLayout rootView,
      @NonNull InterceptTouchEventConstrainLayout containerProductItemDescription,
      @NonNull FrameLayout containerProductItemDescriptionWv,
      @NonNull ImageView ivProductItemDescriptionArrow,
      @NonNull ProgressBar progressBarProductItemDescription,
      @NonNull TextView tvProductItemDescriptionAction,
      @NonNull TextView tvProductItemDescriptionTitle, @NonNull ECWebView wvProductItemDescription) {
    this.rootView = rootView;
    this.containerProductItemDescription = containerProductItemDescription;
    this.containerProductItemDescriptionWv = containerProductItemDescriptionWv;
    this.ivProductItemDescriptionArrow = ivProductItemDescriptionArrow;
    this.progressBarProductItemDescription = progressBarProductItemDescription;
    this.tvProductItemDescriptionAction = tvProductItemDescriptionAction;
    this.tvProductItemDescriptionTitle = tvProductItemDescriptionTitle;
    this.wvProductItemDescription = wvProductItemDescription;
  }

  @Override
  @NonNull
  public InterceptTouchEventConstrainLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucItemPageFullDescriptionSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned unattached and the inflater has no parent from
    // which to build its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucItemPageFullDescriptionSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the inflater returns the layout root rather than
    // parent; parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.auc_item_page_full_description_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucItemPageFullDescriptionSectionBinding bind(@NonNull View rootView) {
    // id tracks the ID being looked up. Each failed lookup breaks out of missingId with id still
    // pointing at that view. The throw below turns it into a resource name, such as the one for
    // wv_product_item_description if only the web view is absent.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type fails with
      // ClassCastException before any child is checked.
      InterceptTouchEventConstrainLayout containerProductItemDescription = (InterceptTouchEventConstrainLayout) rootView;

      id = R.id.container_product_item_description_wv;
      FrameLayout containerProductItemDescriptionWv = ViewBindings.findChildViewById(rootView, id);
      if (containerProductItemDescriptionWv == null) {
        break missingId;
      }

      id = R.id.iv_product_item_description_arrow;
      ImageView ivProductItemDescriptionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivProductItemDescriptionArrow == null) {
        break missingId;
      }

      id = R.id.progress_bar_product_item_description;
      ProgressBar progressBarProductItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (progressBarProductItemDescription == null) {
        break missingId;
      }

      id = R.id.tv_product_item_description_action;
      TextView tvProductItemDescriptionAction = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemDescriptionAction == null) {
        break missingId;
      }

      id = R.id.tv_product_item_description_title;
      TextView tvProductItemDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductItemDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.wv_product_item_description;
      ECWebView wvProductItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (wvProductItemDescription == null) {
        break missingId;
      }

      return new AucItemPageFullDescriptionSectionBinding(
          (InterceptTouchEventConstrainLayout) rootView, containerProductItemDescription,
          containerProductItemDescriptionWv, ivProductItemDescriptionArrow,
          progressBarProductItemDescription, tvProductItemDescriptionAction,
          tvProductItemDescriptionTitle, wvProductItemDescription);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
