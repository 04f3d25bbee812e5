/*
 * Binds a product bottom bar, a LinearLayout root holding four CapsuleButtons, a CheckedTextView,
 * three AppCompatTextViews and an included container, to typed fields. The one-argument inflate
 * delegates to the three-argument one, which inflates unattached, attaches by hand if asked, and
 * hands the root to bind. bind searches for each of the nine children in field order and breaks
 * out on the first one it cannot find. The included container is then handed to its own binding's
 * bind, whose result becomes the qnaButtonContainer field. The private constructor is reached only
 * from bind, so a returned binding has every field set.
 */
package com.yahoo.mobile.client.android.ecstore.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton;

public final class StoProductItemBottomBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CapsuleButton addToCartButton;

  @NonNull
  public final CapsuleButton buyNowButton;

  @NonNull
  public final CheckedTextView collectProductButton;

  @NonNull
  public final CapsuleButton noStockButton;

  @NonNull
  public final CapsuleButton offlineButton;

  @NonNull
  public final AppCompatTextView openChatButton;

  @NonNull
  public final AppCompatTextView openCustomerServiceButton;

  @NonNull
  public final AppCompatTextView openStoreButton;

  /**
   * This is a nested binding for an included layout, not a widget. Callers reach the included
   * layout's views through this binding's fields.
   */
  @NonNull
  public final StoProductItemQnaButtonBinding qnaButtonContainer;

  private StoProductItemBottomBarBinding(@NonNull LinearLayout rootView,
      @NonNull CapsuleButton addToCartButton, @NonNull CapsuleButton buyNowButton,
      @NonNull CheckedTextView collectProductButton, @NonNull CapsuleButton noStockButton,
      @NonNull CapsuleButton offlineButton, @NonNull AppCompatTextView openChatButton,
      @NonNull AppCompatTextView openCustomerServiceButton,
      @NonNull AppCompatTextView openStoreButton,
      @NonNull StoProductItemQnaButtonBinding qnaButtonContainer) {
    this.rootView = rootView;
    this.addToCartButton = addToCartButton;
    this.buyNowButton = buyNowButton;
    this.collectProductButton = collectProductButton;
    this.noStockButton = noStockButton;
    this.offlineButton = offlineButton;
    this.openChatButton = openChatButton;
    this.openCustomerServiceButton = openCustomerServiceButton;
    this.openStoreButton = openStoreButton;
    this.qnaButtonContainer = qnaButtonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoProductItemBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation. It must be non-null when
   * attachToParent is true, since addView is then called on it.
   */
  @NonNull
  public static StoProductItemBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sto_product_item_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoProductItemBottomBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Nine lookups run in field order and stop at the first gap. For example, if
    // add_to_cart_button and buy_now_button are found but collect_product_button is not, id holds
    // collect_product_button when the block breaks, and the remaining six views are not searched.
    missingId: {
      id = R.id.add_to_cart_button;
      CapsuleButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.buy_now_button;
      CapsuleButton buyNowButton = ViewBindings.findChildViewById(rootView, id);
      if (buyNowButton == null) {
        break missingId;
      }

      id = R.id.collect_product_button;
      CheckedTextView collectProductButton = ViewBindings.findChildViewById(rootView, id);
      if (collectProductButton == null) {
        break missingId;
      }

      id = R.id.no_stock_button;
      CapsuleButton noStockButton = ViewBindings.findChildViewById(rootView, id);
      if (noStockButton == null) {
        break missingId;
      }

      id = R.id.offline_button;
      CapsuleButton offlineButton = ViewBindings.findChildViewById(rootView, id);
      if (offlineButton == null) {
        break missingId;
      }

      id = R.id.open_chat_button;
      AppCompatTextView openChatButton = ViewBindings.findChildViewById(rootView, id);
      if (openChatButton == null) {
        break missingId;
      }

      id = R.id.open_customer_service_button;
      AppCompatTextView openCustomerServiceButton = ViewBindings.findChildViewById(rootView, id);
      if (openCustomerServiceButton == null) {
        break missingId;
      }

      id = R.id.open_store_button;
      AppCompatTextView openStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (openStoreButton == null) {
        break missingId;
      }

      id = R.id.qna_button_container;
      // This is looked up as a plain View because it is the root of an included layout. The nested
      // bind below takes the view, not a typed widget.
      View qnaButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (qnaButtonContainer == null) {
        break missingId;
      }
      // The nested bind runs only after the eight earlier lookups succeed. If it throws, its
      // exception names a child of the included layout and leaves this method directly, bypassing
      // the message built below.
      StoProductItemQnaButtonBinding binding_qnaButtonContainer = StoProductItemQnaButtonBinding.bind(qnaButtonContainer);

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new StoProductItemBottomBarBinding((LinearLayout) rootView, addToCartButton,
          buyNowButton, collectProductButton, noStockButton, offlineButton, openChatButton,
          openCustomerServiceButton, openStoreButton, binding_qnaButtonContainer);
    }
    // id still holds the last id assigned before the break, so the message names the first absent
    // view in field order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
