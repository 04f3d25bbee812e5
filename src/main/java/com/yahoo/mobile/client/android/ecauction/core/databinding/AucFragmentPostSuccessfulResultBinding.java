/*
 * Binds the successful post result screen: a RelativeLayout root whose descendants include a
 * header FrameLayout and its text, a scroll view, a bill TableLayout, declaration and sum texts,
 * and a footer LinearLayout with two buttons. inflate builds the tree and defers to bind, which
 * looks up nine children by id one after another. It returns a binding only when every one is
 * found. The root is held both privately for getRoot and publicly as mainPostResult, so both refer
 * to the same view.
 */
package com.yahoo.mobile.client.android.ecauction.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.ui.ObservableScrollView;

public final class AucFragmentPostSuccessfulResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout billDetails;

  @NonNull
  public final Button btnCheckProductPage;

  @NonNull
  public final Button btnMyBooth;

  @NonNull
  public final LinearLayout footer;

  /**
   * Same view as rootView; it is taken from the root without an id lookup.
   */
  @NonNull
  public final RelativeLayout mainPostResult;

  @NonNull
  public final FrameLayout mainpostResultHeader;

  @NonNull
  public final TextView mainpostResultHeaderText;

  @NonNull
  public final ObservableScrollView svMainPostContent;

  @NonNull
  public final TextView tvMainpostBillDeclaration;

  @NonNull
  public final TextView tvMainpostBillSum;

  private AucFragmentPostSuccessfulResultBinding(@NonNull RelativeLayout rootView,
      @NonNull TableLayout billDetails, @NonNull Button btnCheckProductPage,
      @NonNull Button btnMyBooth, @NonNull LinearLayout footer,
      @NonNull RelativeLayout mainPostResult, @NonNull FrameLayout mainpostResultHeader,
      @NonNull TextView mainpostResultHeaderText, @NonNull ObservableScrollView svMainPostContent,
      @NonNull TextView tvMainpostBillDeclaration, @NonNull TextView tvMainpostBillSum) {
    this.rootView = rootView;
    this.billDetails = billDetails;
    this.btnCheckProductPage = btnCheckProductPage;
    this.btnMyBooth = btnMyBooth;
    this.footer = footer;
    this.mainPostResult = mainPostResult;
    this.mainpostResultHeader = mainpostResultHeader;
    this.mainpostResultHeaderText = mainpostResultHeaderText;
    this.svMainPostContent = svMainPostContent;
    this.tvMainpostBillDeclaration = tvMainpostBillDeclaration;
    this.tvMainpostBillSum = tvMainpostBillSum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AucFragmentPostSuccessfulResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AucFragmentPostSuccessfulResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params because attachToRoot is false; adding
    // the root happens below and fails at addView if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.auc_fragment_post_successful_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AucFragmentPostSuccessfulResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing view can be reported by name.
    int id;
    // The checks follow a fixed order, so the first missing id in that order is reported: if both
    // btn_my_booth and footer are absent, the message names btn_my_booth and footer is never
    // searched for.
    missingId: {
      id = R.id.bill_details;
      TableLayout billDetails = ViewBindings.findChildViewById(rootView, id);
      if (billDetails == null) {
        break missingId;
      }

      id = R.id.btn_check_product_page;
      Button btnCheckProductPage = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckProductPage == null) {
        break missingId;
      }

      id = R.id.btn_my_booth;
      Button btnMyBooth = ViewBindings.findChildViewById(rootView, id);
      if (btnMyBooth == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Reusing the root needs no lookup, so id is left alone; the next lookup overwrites it
      // before any break can use it.
      RelativeLayout mainPostResult = (RelativeLayout) rootView;

      id = R.id.mainpost_result_header;
      FrameLayout mainpostResultHeader = ViewBindings.findChildViewById(rootView, id);
      if (mainpostResultHeader == null) {
        break missingId;
      }

      id = R.id.mainpost_result_header_text;
      TextView mainpostResultHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (mainpostResultHeaderText == null) {
        break missingId;
      }

      id = R.id.sv_main_post_content;
      ObservableScrollView svMainPostContent = ViewBindings.findChildViewById(rootView, id);
      if (svMainPostContent == null) {
        break missingId;
      }

      id = R.id.tv_mainpost_bill_declaration;
      TextView tvMainpostBillDeclaration = ViewBindings.findChildViewById(rootView, id);
      if (tvMainpostBillDeclaration == null) {
        break missingId;
      }

      id = R.id.tv_mainpost_bill_sum;
      TextView tvMainpostBillSum = ViewBindings.findChildViewById(rootView, id);
      if (tvMainpostBillSum == null) {
        break missingId;
      }

      // If the layout root is not a RelativeLayout, the earlier cast for mainPostResult already
      // throws ClassCastException, after the four lookups before it have run.
      return new AucFragmentPostSuccessfulResultBinding((RelativeLayout) rootView, billDetails,
          btnCheckProductPage, btnMyBooth, footer, mainPostResult, mainpostResultHeader,
          mainpostResultHeaderText, svMainPostContent, tvMainpostBillDeclaration, tvMainpostBillSum);
    }
    // getResourceName resolves the stored id to its package-qualified name, for example one ending
    // in ":id/tv_mainpost_bill_sum" when that last lookup fails, and the exception carries it in
    // its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
